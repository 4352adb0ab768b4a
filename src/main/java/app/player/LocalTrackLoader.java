/*
 * An async task whose background step opens a MediaMetadataRetriever on params[0], which must be a
 * String, and whose main-thread step passes the result to callback. On success the retriever is
 * handed over still open, so the callback owns it and must release it. On failure it is released
 * here and the callback gets null.
 */
package app.player;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;

/**
 * Opens a metadata retriever on the path given to execute and hands it to callback, or null when
 * the path cannot be read.
 */
public final class LocalTrackLoader extends BaseTask<Object, Void, MediaMetadataRetriever> {
    public MetadataCallback callback;

    @Override
    protected MediaMetadataRetriever doInBackground(Object... params) {
        // The cast runs outside the try, so a non-String parameter throws instead of producing a
        // null result.
        String path = (String) params[0];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A local file is opened as a path, anything else as a Uri.
            if (new File(path).exists()) {
                retriever.setDataSource(path);
            } else {
                // This overload treats the string as a URI; the empty map adds no request headers.
                retriever.setDataSource(path, new HashMap<String, String>());
            }
            return retriever;
        } catch (Exception e) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(MediaMetadataRetriever retriever) {
        // callback is read at delivery time, so it may be assigned after execute has been called.
        if (callback != null) {
            callback.showMetadata(retriever);
        }
    }

    public interface MetadataCallback {
        void showMetadata(MediaMetadataRetriever retriever);
    }
}
