package app.player;

import android.content.Loader;

/**
 * Song list tab that loads its items with LibraryLoader and passes the resulting QueueItem to
 * setSongs.
 */
public class LibraryFragment extends SongListFragment<QueueItem> {

    public LibraryFragment() {
    }

    @Override
    protected final ItemAdapter createAdapter() {
        return new ItemAdapter(this);
    }

    @Override
    protected final Loader createLoader() {
        return new LibraryLoader(activity);
    }

    @Override
    public final void onDataLoaded(QueueItem result) {
        setSongs(result);
    }
}
