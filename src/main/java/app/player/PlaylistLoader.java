/*
 * A CursorLoader over SongStore.contentUri whose projection, selection, arguments and sort order
 * are all null, so rows come back in the provider's default order.
 */
package app.player;

import android.content.CursorLoader;

/**
 * Loads the favorites with all their columns. The provider notifies their Uri on every change, so
 * the list follows each add and removal.
 */
public final class PlaylistLoader extends CursorLoader {
    public PlaylistLoader(AppContext context) {
        super(context, SongStore.contentUri, null, null, null, null);
    }
}
