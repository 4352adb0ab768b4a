package app.player;

import android.content.Loader;
import android.database.Cursor;

/**
 * Song list fragment backed by a query
 */
public class CursorSongListFragment extends SongListFragment
{
	/**
	 * Create the fragment
	 */
	public CursorSongListFragment() {}
	
	/**
	 * Create the adapter for the list
	 * 
	 * @return the list adapter
	 */
	@Override
	protected final ItemAdapter createAdapter()
	{
		return new ItemAdapter(this);
	}
	
	/**
	 * Create the query used to fill the list
	 * 
	 * @return the query
	 */
	@Override
	protected final Loader createLoader()
	{
		// Queries the media store through the host activity. The cursor comes back in
		// onDataLoaded.
		return new MediaStoreSongQuery(activity);
	}
	
	/**
	 * Set the list data
	 */
	@Override
	public final void onDataLoaded(Object cursor)
	{
		// Turns the returned cursor into the track list shown by the adapter.
		setSongs(MediaStoreHelper.fromCursor((Cursor)cursor));
	}
}
