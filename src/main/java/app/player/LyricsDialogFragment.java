package app.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;


import java.net.URLEncoder;

import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * A dialog fragment that looks up and shows lyrics of a song
 * 
 */
public final class LyricsDialogFragment extends ContentDialog implements Response.ErrorListener {

    // Encoded string table
    final static byte[] keyBytes = new byte[] {
        28, 102, 94, 15, 15, 3, -1, -51, -8, 3, 64, 16, -4, -6, -3, 19, -66,
        76, -11, 5, 1, -5, -48, 56, 15, 1, -59, 53, 18, -4, -56, 69, -5, 11,
        -46, 37, 20, 5, -8, 13, 4, -52, 2, -11, -22, 14, 80, -1, 2, -4, -39,
        0, -3, 67, 10, 10, -52, 56, -10, -1, 14, 1, 12, -1, 2, -1, 2, -4, 8,
        16, 16, -4, -6, -3, 19, 36, 8, -81, 73, 12, 9, -4, -7, 16, -4, -6,
        -3, 2, 16, 12
    };

    private static int cipherKey = 242;

    // Base URL to use
    private static String lyricsBaseUrl = decode(-keyBytes[16], keyBytes[51], keyBytes[51]);

    // Request
    Request<?> request;

    // Track to find lyrics for
    private Track track;

    // Lyrics to show
    String lyrics;

    /**
     * Document listener
     */
    final Response.Listener<Document> documentListener = new 
            Response.Listener<Document>() {
        // Responses can arrive after the fragment is detached. They are ignored then, so nothing
        // touches a missing context.
        @Override
        public final void onResponse(Document response) {
            // Check if we are attached
            if (context == null || !added) 
                return;

            try {
                // Get lyrics element
                Elements lyricsElements = response.getElementsByClass(decode(keyBytes[31] + 1,
                        31, keyBytes[46] - 1));
                // No matching element counts as "not found", the same as a parse failure.
                if (lyricsElements.isEmpty()) {
                    throw new Exception();
                }
                // Matching child elements are stripped before the HTML is taken.
                lyricsElements.select(decode(62, keyBytes[75],
                        keyBytes[10])).remove();

                // Store HTML and call visibility
                // check to show it
                lyrics = lyricsElements.html();
                // Does nothing until the dialog view exists. onCreateDialog shows stored lyrics
                // later.
                showLyrics();
            }
            catch (Exception e) {
                // Lyrics not found
                showNotFound();
            }
        }
    };

    /**
     * JSON listener
     */
    private final Response.Listener<JSONObject> jsonListener =
            new Response.Listener<JSONObject>() {

        @Override
        public final void onResponse(JSONObject response) {
            // Check if we are attached
            if (context == null || !added) 
                return;
            
            try {
                // Get status
                String status = response.getString(decode(keyBytes[31] + 1,
                        33, -keyBytes[16]));
                // Get lyrics
                String lyricsUrl = response.getString(decode(keyBytes[46] - 1, keyBytes[75],
                        keyBytes[75] | 0x0B));
                // A matching status or an empty URL both end as "not found" rather than a second
                // request.
                if (status.equals(decode(40, 30, 71)) || lyricsUrl.length() == 0) {
                    throw new Exception();
                }

                // URL available, lookup lyrics page
                request = new LyricsRequest(lyricsUrl,
                        documentListener, LyricsDialogFragment.this);
                // The shared queue must already exist. Otherwise this fails into "not found".
                if (RequestQueueHolder.queue == null) {
                    throw new IllegalStateException("RequestQueue not initialized");
                }
                RequestQueueHolder.queue.add(request);
            }
            catch (Exception e) {
                // Lyrics not found
                showNotFound();
            }
        }
    };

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
        track = arguments.getParcelable(decode(keyBytes[17] + 1,
                keyBytes[75] - 1, 61));

        // Artist and title are URL-encoded separately and joined with fixed separators. A null
        // track or encoding failure leads to the toast and dismissal below.
        try {
            // Create search query
            String url = lyricsBaseUrl + URLEncoder.encode(track.artist,
                    decode(47, 34, 38)) +
                    decode(keyBytes[51], keyBytes[51] | 0x21, 42) +
                    URLEncoder.encode(track.title,
                    decode(47, 34, 38)) +
                    decode(keyBytes[51], keyBytes[51] | 0x1A, 49);

            // Create request
            request = new JsonObjectRequest(Request.Method.GET, url, jsonListener, this);
            if (RequestQueueHolder.queue == null) {
                throw new IllegalStateException("RequestQueue not initialized");
            }
            RequestQueueHolder.queue.add(request);
        }
        catch (Exception e) {
            // Show notification and close
            if (isAttachedNow()) {
                Toast.makeText(context, R.string.error_loading_lyrics,
                        Toast.LENGTH_LONG).show();
            }
            if (context != null && added) {
                dismissIfShownAsDialog(true);
            }
        }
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
        // Covers lyrics that arrived before the dialog was built.
        if (lyrics != null)
            showLyrics();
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
        return LayoutInflater.from(context).inflate(
                R.layout.dialog_lyrics, null);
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
        // Cancel any active request
        if (request != null)
            request.cancel();

        // Forward to super
        super.onDismiss(dialog);
    }

    /**
     * Got an error
     * 
     * @param error
     *            The error
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        // Show notification
        if (isAttachedNow()) {
            Toast.makeText(context, R.string.error_loading_lyrics,
                    Toast.LENGTH_LONG).show();
        }

        // Dismiss dialog
        if (context != null && added) {
            dismissIfShownAsDialog(true);
        }
    }

    /**
     * Show lyrics
     */
    final void showLyrics() {
        // Ignore if dialog has not been created
        if (customView == null)
            return;

        // Find and set HTML text
        TextView textLyrics = customView.findViewById(
                R.id.textLyrics);
        // The lyrics are stored as HTML, so they are rendered rather than shown as raw markup.
        textLyrics.setText(Html.fromHtml(lyrics));

        // Switch views
        contentContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Show not found
     */
    protected final void showNotFound() {
        // Dismiss dialog
        if (context != null && added) {
            dismissIfShownAsDialog(true);
        }

        // Show message
        Toast.makeText(context, R.string.no_lyrics_found,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Create a new instance of LyricDialogFragment with lyrics for the given
     * track.
     * 
     * @param track
     *        Track to get lyrics for
     * @return Return LyricsDialogFragment
     */
    public static LyricsDialogFragment newInstance(Track track) {
        // Create a new fragment
        LyricsDialogFragment f = new LyricsDialogFragment();

        // Add arguments
        Bundle args = new Bundle();
        args.putParcelable(decode(keyBytes[17] + 1,
                keyBytes[75] - 1, 61), track);
        // Arguments may only be set before the fragment becomes active.
        if (f.index >= 0) {
            throw new IllegalStateException("Fragment already active");
        }
        f.arguments = args;
        return f;
    }

    // String decoder
    static String decode(int keyStart, int keyOffset, int shift) {
        // Output length is 39 - keyOffset; keyOffset 30 gives 9 bytes. The first byte is keyStart
        // + 38. Each later byte is the previous one plus table[index] - 3, reading from shift + 4.
        int index = shift + 4;
        byte[] table = keyBytes;
        int value = keyStart + 38;
        int length = 39 - keyOffset;
        int i = 0;
        byte[] buffer = new byte[length];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + length - 3;
        }

        while (true) {
            // Each byte is the previous one plus a delta from the table
            buffer[i++] = (byte) value;
            if (i == length) {
                // Make a final string (and cache it)
                return new String(buffer, 0).intern();
            }

            byte delta = table[index];
            index++;
            value = value + delta - 3;
        }
    }
}
