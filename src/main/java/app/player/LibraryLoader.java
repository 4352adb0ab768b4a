/*
 * Builds a QueueItem of Tracks from the entries directly inside AppContext.rootPath, keeping only
 * regular files whose extension SupportedNames.isListed accepts. Each file name without its
 * extension is split into artist and title, and the absolute path becomes both filePath and key.
 * readDuration answers from MetadataTable when the path is already stored there. Otherwise it
 * opens the file with MediaMetadataRetriever and saves what it finds.
 */
package app.player;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the audio files of the download folder. A name "artist - title" gives both, and each
 * file's duration is read once and then taken from the metadata table.
 */
public final class LibraryLoader extends DeferredResult<QueueItem> {
    public LibraryLoader(AppContext context) {
        super(context);
    }

    @Override
    public QueueItem loadInBackground() {
        QueueItem queueItem = new QueueItem();
        File[] files = new File(AppContext.rootPath).listFiles();

        // A missing or unreadable folder gives an empty list.
        if (files == null) return queueItem;

        // File.compareTo compares path strings, and on Android it does so case-sensitively, so the
        // queue is ordered by name with, for example, "B.mp3" ahead of "a.mp3".
        Arrays.sort(files);
        MetadataTable metadata = MetadataTable.getFromHelper(getContext());
        for (File file : files) {
            String name = file.getName();
            // The last dot splits name from extension, so "a.b.mp3" gives extension "mp3" and
            // title "a.b". A name without a dot is skipped, and "song." passes an empty extension
            // to isListed.
            int dot = name.lastIndexOf('.');
            if (!file.isFile() || dot == -1 || !SupportedNames.isListed(name.substring(dot + 1))) continue;

            Track track = new Track();
            String title = name.substring(0, dot);
            // Same split as the media store rows: at the first dash, or no artist without one.
            int dash = title.indexOf('-');
            // For example, "Artist - Song - Live" gives artist "Artist" and title "Song - Live",
            // while "-Song" gives an empty artist rather than null.
            track.artist = dash != -1 ? title.substring(0, dash).trim() : null;
            track.title = dash != -1 ? title.substring(dash + 1).trim() : title;
            track.filePath = file.getAbsolutePath();
            track.key = track.filePath;
            track.duration = readDuration(metadata, track.filePath);
            queueItem.add(track);
        }

        return queueItem;
    }

    // Duration in seconds, -1 when the file cannot be read. Either is stored, so each file is read
    // only once.
    private static int readDuration(MetadataTable metadata, String filePath) {
        if (metadata.hasMetadata(filePath)) return metadata.getDuration(filePath);

        int duration = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // The retriever reports milliseconds and the division truncates, so 2999 ms becomes 2.
            // A null duration string makes parseInt throw NumberFormatException, which leaves the
            // value at -1.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
        } finally {
            try {
                // Release runs on both paths, and any failure while releasing is ignored so it
                // cannot replace the duration already computed.
                retriever.release();
            } catch (Exception e) {
            }
        }

        metadata.saveDuration(filePath, duration);
        return duration;
    }
}
