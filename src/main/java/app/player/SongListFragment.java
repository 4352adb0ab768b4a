package app.player;

import android.content.Loader;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;


/**
 * List of songs whose loaded data arrives through the ActionModeStarter result callback.
 */
public abstract class SongListFragment<T> extends LoadingListFragment implements ActionModeStarter.ResultCallback<T>
{
	protected ItemAdapter adapter;
	
	/**
	 * Create the fragment
	 * 
	 * @param savedInstanceState the saved state
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The adapter must exist before loaded data reaches setSongs.
		adapter = createAdapter();
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		menuInflater.inflate(R.menu.song_list, menu);
	}
	
	/**
	 * Handle a menu item selection
	 * 
	 * @param menuItem the selected item
	 * 
	 * @return whether the item was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case R.id.itemPlayAll:
				playSongs(false);
				
				break;
			case R.id.itemShuffle:
				playSongs(true);
				
				break;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
		
		return true;
	}
	
	/**
	 * Called once the activity is created
	 * 
	 * @param savedInstanceState the saved state
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		ActionModeStarter actionModeStarter;
		
		// The starter is created lazily on first use, which needs an attached activity.
		if (starter != null)
			actionModeStarter = starter;
		else
		{
			if (activity == null)
				throw new IllegalStateException("Fragment " + this + " not attached to Activity");
			
			starterChecked = true;
			
			starter = activity.createStarter(starterKey, starterTag, true);
			
			actionModeStarter = starter;
		}
		
		ActionModeRequest request = actionModeStarter.startActionMode(this);
		
		// Forces a fresh load each time the activity is created: restart, no cached result and no
		// retry on failure.
		request.restart = true;
		request.cached = false;
		request.retryOnFail = false;
		
		request.dispatch();
	}
	
	@Override
	public final void refresh()
	{
		// Does nothing while detached or hidden.
		if (activity != null && visible)
		{
			super.updateListView();
			
			listView.invalidateViews();
		}
	}
	
	@Override
	public final Loader getRequest()
	{
		return createLoader();
	}
	
	/**
	 * Callback from a query
	 * 
	 * @param result the result of the query
	 */
	@Override
	public void onDataLoaded(T result) {}
	
	private boolean playSongs(boolean shuffle)
	{
		QueueItem songs = adapter.items;
		
		// An empty list shows a message instead of starting playback.
		if (songs.isEmpty())
		{
			Toast.makeText(activity, R.string.no_song_list, Toast.LENGTH_LONG).show();
			
			return false;
		}
		
		try
		{
			// A service not bound yet, or one that fails, shows a message as an empty list does.
			MusicServiceHolder.service.playAll(songs, shuffle);
		} catch (Exception ex)
		{
			Toast.makeText(activity, R.string.play_error_notification, Toast.LENGTH_LONG).show();
			
			return false;
		}
		
		return true;
	}
	
	protected final void setSongs(QueueItem songs)
	{
		// A null list keeps the current rows but still shows the content.
		if (songs != null)
		{
			ItemAdapter itemAdapter = adapter;
			
			itemAdapter.items.clear();
			itemAdapter.notifyDataSetInvalidated();
			itemAdapter.items.addAll(songs);
			itemAdapter.notifyDataSetInvalidated();
		}
		
		// The adapter is attached here only when the list has none yet.
		if (super.adapter == null)
			attachAdapter(adapter);
		
		super.setContentShown(true, true);
	}
	
	protected abstract ItemAdapter createAdapter();
	
	protected abstract Loader createLoader();
}
