/*
 * Search screen built on SongListFragment. onCreateView stacks a search bar over the inherited
 * list. onClick stores the query and the chosen TrackSource in fields, then dispatches an
 * action-mode request with restart set and caching off. createLoader reads those two fields into a
 * SearchLoader, which records the query and fetches tracks in the background, and onDataLoaded
 * turns the outcome or its failure into the shown list. onClick must set query and source before
 * the request is dispatched, because createLoader reads them.
 */
package app.player;

import android.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Search tab: a query field and a choice of source over the song list. A search asks the chosen
 * source for up to 50 tracks off the main thread and records the query in the history. A failed
 * search shows an empty list and a message.
 */
public class SearchFragment extends SongListFragment<QueueItem> implements View.OnClickListener
{
	/**
	 * Passed to fetchSongs as the limit on tracks per search.
	 */
	private static final int LIMIT = 50;
	
	private EditText editQuery;
	
	private Spinner spinnerSource;
	
	/**
	 * Set by each non-empty search and read by createLoader. It stays null until the first search,
	 * and a loader made then returns an empty list.
	 */
	private String query;
	
	private TrackSource source;
	
	public SearchFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container)
	{
		LinearLayout layout = new LinearLayout(inflater.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		View bar = inflater.inflate(R.layout.search_bar, layout, false);
		editQuery = bar.findViewById(R.id.editQuery);
		spinnerSource = bar.findViewById(R.id.spinnerSource);
		bar.findViewById(R.id.buttonSearch).setOnClickListener(this);
		// The keyboard's search key does what the button does.
		editQuery.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
			{
				// actionId is ignored, so any editor action starts a search, and returning true
				// consumes the action.
				onClick(textView);
				return true;
			}
		});
		
		// One entry per source, in registry order.
		ArrayAdapter<String> names = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_spinner_item);
		names.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Spinner position i matches typeRegistry[i], and onClick relies on this to turn the
		// selection into a source.
		for (TrackSource trackSource : UrlResolver.typeRegistry)
			names.add(trackSource.getSourceName());
		spinnerSource.setAdapter(names);
		
		layout.addView(bar);
		// Zero height with weight 1 lets the list take all the space below the bar.
		layout.addView(super.onCreateView(inflater, layout), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		
		return layout;
	}
	
	/**
	 * Search with the typed query and the chosen source. An empty query starts no search.
	 */
	@Override
	public void onClick(View view)
	{
		// trim makes a query of only spaces count as empty.
		String text = editQuery.getText().toString().trim();
		
		if (text.length() == 0)
			return;
		
		query = text;
		source = UrlResolver.typeRegistry[spinnerSource.getSelectedItemPosition()];
		
		setContentShown(false, true);
		
		ActionModeRequest request = starter.startActionMode(this);
		// Each search asks for a fresh load with no cached result and no retry.
		request.restart = true;
		request.cached = false;
		request.retryOnFail = false;
		request.dispatch();
	}
	
	@Override
	public final void onDataLoaded(QueueItem result)
	{
		// A failed search arrives as null.
		if (result == null)
		{
			// activity is null once the fragment has no activity; the empty list is still set.
			if (activity != null)
				Toast.makeText(activity, R.string.search_error, Toast.LENGTH_LONG).show();
			
			// An empty QueueItem replaces null, so setSongs always gets a list.
			result = new QueueItem();
		}
		
		setSongs(result);
	}
	
	@Override
	protected final ItemAdapter createAdapter()
	{
		return new ItemAdapter(this);
	}
	
	@Override
	protected final Loader createLoader()
	{
		// source and query are copied into the loader, so a later search needs a new loader rather
		// than changing this one.
		return new SearchLoader(activity, source, query);
	}
	
	/**
	 * Loads the result of one search; without a query, an empty list.
	 */
	static final class SearchLoader extends DeferredResult<QueueItem>
	{
		/**
		 * Used for HistoryStore and also handed to the DeferredResult constructor.
		 */
		private final AppContext activity;
		
		private final TrackSource source;
		
		private final String query;
		
		SearchLoader(AppContext activity, TrackSource source, String query)
		{
			super(activity);
			
			this.activity = activity;
			this.source = source;
			this.query = query;
		}
		
		@Override
		public QueueItem loadInBackground()
		{
			if (query == null)
				return new QueueItem();
			
			try
			{
				// History is written before the fetch, so a query is recorded even when the fetch
				// then fails. A history failure skips the fetch and returns null.
				HistoryStore.addEntry(activity, query);
				
				return source.fetchSongs(query, LIMIT);
			}
			catch (Exception e)
			{
				// Any exception, from history or from the fetch, becomes null, which onDataLoaded
				// shows as a toast and an empty list.
				return null;
			}
		}
	}
}
