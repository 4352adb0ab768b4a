/*
 * Loads every audio row from external MediaStore storage as a background cursor, with id, file
 * path, artist, title and duration columns, and with no filter or sort order.
 */
package app.player;

import android.content.CursorLoader;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaStoreSongQuery extends CursorLoader {
    private static final Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final String[] projection = new String[] {
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DURATION
    };
    
    public MediaStoreSongQuery(AppContext context) {
        super(context, mediaUri, projection, null, null, null);
    }
}
