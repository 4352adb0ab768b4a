package app.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import java.io.File;

public final class MetadataDialogFragment extends ContentDialog
        implements LocalTrackLoader.MetadataCallback, UriListener {

    // Encoded string table
    private final static byte[] keyBytes = new byte[] { 91, 24, 35, -83,
            62, -22, 1, -10, 44, -20, -16, -10, -12, -5, -22, -61, -10, -10,
            -20, -17, -14, -20 };

    private static int sentinel = 110;

    // Track to display metadata for
    private Track track;

    // Metadata retriever
    private MediaMetadataRetriever retriever;

    // Async task
    private LocalTrackLoader loadTask;

    /**
     * onCreate
     * 
     * @param savedInstanceState
     *            The saved instance state
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the track
        track = arguments
                .getParcelable(decode(-keyBytes[3],
                        -keyBytes[20], -keyBytes[13]));

        // A file present on disk is used directly. Otherwise the display name is resolved through
        // SourceManager, which reports back via onUriReady.
        if (new File(track.getFilePath()).exists()) {
            // Loaded file
            onUriReady(track, track.getFileUri());
        }
        else {
            // Local file not found?
            try {
                if (track.sourceName != null) {
                    UrlResolver.findByName(track.sourceName).resolveLink(track, this);
                }
                else {
                    throw new Exception();
                }
            }
            catch (Exception e) {
                // A missing display name or a failed lookup falls back to parsing filePath. No
                // path gives a null URI, which onUriReady reports as an error.
                onUriReady(track, (track.filePath != null) ?
                        Uri.parse(track.filePath) : null);
            }
        }
        
        // Prevent dialog from being added on configuration change
        if (parentFragment != null) {
            // Retaining keeps the load task and retriever across configuration changes. Retaining
            // is refused for a nested fragment.
            throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
        }
        retainInstance = true;
    }

    /**
     * onCreateDialog
     * 
     * @param savedInstanceState
     *            The saved instance state
     * @return Return Dialog
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create the dialog
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Set the title
        dialog.setTitle(R.string.metadata);

        // Only show if already loaded
        if (retriever != null)
            showMetadata(retriever);

        return dialog;
    }

    /**
     * Inflate content view
     * 
     * @return Return View
     */
    @Override
    protected final View createContentView() {
        // Inflate the dialog view
        return LayoutInflater.from(context).inflate(R.layout.dialog_metadata,
                null);
    }

    /**
     * Dismissed
     * 
     * @param dialog
     *            The dialog that was dismissed will be passed into the
     *            method.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Cancel load task
        if (loadTask != null)
            loadTask.cancel(true);

        super.onDismiss(dialog);
    }

    /**
     * Destroyed: the retained retriever is released here, not on dismiss, as a configuration
     * change dismisses the dialog too and shows the retriever again.
     */
    @Override
    public final void onDestroy() {
        try {
            if (retriever != null)
                retriever.release();
        }
        catch (Exception e) {
            // Not in use
        }

        super.onDestroy();
    }

    /**
     * Show metadata retrieved
     * 
     * @param retriever
     *            The retriever, or null if an error occurred
     */
    @Override
    public final void showMetadata(MediaMetadataRetriever retriever) {
        // Verify retriever exists
        if (retriever == null) {
            // A null retriever means loading failed. The dialog closes and the user is told.
            dismissIfShownAsDialog(true);
            Toast.makeText(context, R.string.error_getting_metadata,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Store the reference to the retriever
        this.retriever = retriever;

        // Ignore if dialog has not been created
        if (customView == null)
            return;

        // Find views
        TextView textAlbum = customView
                .findViewById(R.id.textAlbum);
        TextView textArtist = customView
                .findViewById(R.id.textArtist);
        TextView textBitrate = customView
                .findViewById(R.id.textBitrate);
        TextView textDuration = customView
                .findViewById(R.id.textDuration);
        TextView textGenre = customView
                .findViewById(R.id.textGenre);
        TextView textTitle = customView
                .findViewById(R.id.textTitle);

        // Trigger extraction
        String album = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        // An empty album, or one that is null, falls back to a fixed text. getGenre uses the same
        // one.
        if (TextUtils.isEmpty(album))
            album = decode(13, -keyBytes[20], -keyBytes[20] & 0x38);

        // Set the text
        textAlbum.setText(album);
        textArtist.setText(getArtist(retriever));
        textBitrate.setText(getBitrate(retriever));
        textDuration.setText(getDuration(retriever));
        textGenre.setText(getGenre(retriever));
        textTitle.setText(getTitle(retriever));

        // Switch views
        contentContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    // Implements UriListener
    @Override
    public final void onUriReady(Track track, Uri uri) {
        // Check if an URI was given
        if (uri == null) {
            // Notify the user that metadata was unavailable for this track
            dismissIfShownAsDialog(true);
            Toast.makeText(context, R.string.error_getting_metadata,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // URI available, process it
        String scheme = uri.getScheme();
        String path = uri.toString();
        // A URI without a scheme, or with the one matched here, is passed as a plain path. Any
        // other URI is passed whole.
        if ((scheme == null) || scheme.equals(decode(sentinel & 0x01d7, 11,
                -keyBytes[13])))
            path = uri.getPath();

        // Load files metadata in the background
        loadTask = new LocalTrackLoader();

        // Set the metadata callback
        loadTask.callback = this;

        // Start the task, in parallel where the platform supports it
        Object[] params = { path };
        // From API 11, AsyncTask runs serially by default. The pool executor lets this load run
        // alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR, params);
            return;
        }
        loadTask.execute(params);
    }

    /**
     * Get artist
     * 
     * @param retriever
     *            The metadata retriever to extract artist name from
     * @return Artist
     */
    private String getArtist(MediaMetadataRetriever retriever) {
        // Extract meta data
        String artist = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

        // Use manually specified name in case meta data is bogus
        if (artist == null || artist.equals(decode(28, 3, 0)))
            artist = track.artist;
        return artist;
    }

    /**
     * Get bitrate
     * 
     * @param retriever
     *            The metadata retriever to extract bitrate from
     * @return Bitrate
     */
    private static String getBitrate(MediaMetadataRetriever retriever) {
        // Extract meta data
        String bitrateString = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        int bitrate = -1;

        // Attempt to parse it
        try {
            // The value is in bits per second: 128000 becomes 128. A null or unparsable value
            // leaves -1.
            bitrate = Integer.parseInt(bitrateString);
            bitrate /= 1000;
        }
        catch (Exception e) {
            // Not in use
        }

        // Return the formated value
        return String.valueOf(bitrate) + decode(keyBytes[6] - 1, -keyBytes[6],
                -keyBytes[6] + 5);
    }

    /**
     * Get duration
     * 
     * @param retriever
     *            The metadata retriever to extract duration from
     * @return Duration
     */
    private static String getDuration(MediaMetadataRetriever retriever) {
        // Extract meta data
        String durationString = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int duration = -1;

        // Attempt to parse it
        try {
            // A missing or unparsable duration is passed on as -1.
            duration = Integer.parseInt(durationString);
        }
        catch (Exception e) {
            // Not in use
        }

        // Return the formated value
        return DurationFormatter.formatDuration(duration);
    }

    /**
     * Get genre
     * 
     * @param retriever
     *            The metadata retriever to extract genre from
     * @return Genre
     */
    private static String getGenre(MediaMetadataRetriever retriever) {
        // Extract meta data
        String genre = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
        if (TextUtils.isEmpty(genre))
            genre = decode(13, -keyBytes[20], -keyBytes[20] & 0x38);
        return genre;
    }

    /**
     * Get title
     * 
     * @param retriever
     *            The metadata retriever to extract title from
     * @return Title
     */
    private String getTitle(MediaMetadataRetriever retriever) {
        // Extract meta data
        String title = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

        // Use manually specified name in case meta data is bogus
        if (title == null || title.equals(decode(28, 3, 0)))
            title = track.title;
        return title;
    }

    /**
     * Create a new instance of MetadataDialogFragment for the given track.
     * 
     * @param track
     *        Track to get metadata for
     * @return Return MetadataDialogFragment
     */
    public static MetadataDialogFragment newInstance(Track track) {
        // Create a new fragment
        MetadataDialogFragment f = new MetadataDialogFragment();

        // Add arguments
        Bundle args = new Bundle();
        // Must use the same key that onCreate reads back.
        args.putParcelable(decode(-keyBytes[3],
                -keyBytes[20], -keyBytes[13]), track);
        if (f.index >= 0) {
            throw new IllegalStateException("Fragment already active");
        }
        f.arguments = args;
        return f;
    }

    // String decoder
    private static String decode(int keyStart, int keyOffset, int shift) {
        // Output length is 9 - shift, and the first byte is keyStart + 32. The index advances
        // before each read, so the first delta is table[keyOffset + 5]. Each later byte adds that
        // delta plus 13.
        int i = 0;
        int length = 9 - shift;
        int value = keyStart + 32;
        int index = keyOffset + 4;
        byte[] table = keyBytes;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + value + 13;
        }

        while (true) {
            // Each byte is the previous one plus a delta from the table
            index++;
            // new String(bytes, 0) uses each byte as the low half of a char with a zero high half.
            buffer[i] = (byte) value;
            if (i == last) {
                // Make a final string (and cache it)
                return new String(buffer, 0).intern();
            }

            i++;
            value = value + table[index] + 13;
        }
    }
}
