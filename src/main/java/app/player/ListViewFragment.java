/*
 * A fragment base that looks up its ListView on demand, taking either the root view itself or its
 * child with id android.R.id.list. It wires the list's item clicks to the overridable onItemClick
 * and applies any adapter stored earlier. The adapter outlives the view: onDestroyView clears
 * listView, and the next ensureList attaches the kept adapter to the new list.
 */
package app.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Fragment showing a list, found in its view under android.R.id.list.
 */
public class ListViewFragment extends BaseFragment
{
	public ListView listView;
	
	private ListAdapter listAdapter;
	
	/**
	 * Find the list of the view and hand it the adapter
	 */
	public void ensureList()
	{
		// Repeated calls keep the list, listener and adapter already set; only after onDestroyView
		// clears the field is a new lookup done.
		if (listView != null)
			return;
		
		// getView must return a view here, so this can only be called between onCreateView and
		// onDestroyView.
		View view = getView();
		
		listView = (ListView)(view instanceof ListView ? view : view.findViewById(android.R.id.list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The cast holds because this listener is only ever installed on listView.
				ListViewFragment.this.onItemClick((ListView)parent, view, position, id);
			}
		});
		
		if (listAdapter != null)
			listView.setAdapter(listAdapter);
	}
	
	@Override
	public void onDestroyView()
	{
		listView = null;
		super.onDestroyView();
	}
	
	/**
	 * Set the adapter of the list, now or once the list exists
	 * 
	 * @param adapter the adapter
	 */
	public void setListAdapter(ListAdapter adapter)
	{
		// The adapter is kept even while no list exists, so a later ensureList can apply it.
		listAdapter = adapter;
		
		if (listView != null)
			listView.setAdapter(adapter);
	}
	
	/**
	 * Called when a row of the list is clicked
	 * 
	 * @param listView the list
	 * @param view the row
	 * @param position the row's position
	 * @param id the row's id
	 */
	public void onItemClick(ListView listView, View view, int position, long id) {}
}
