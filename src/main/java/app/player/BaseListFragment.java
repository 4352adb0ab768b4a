/*
 * Extends ListViewFragment with an adapter kept in a field, a switch between the list and the
 * progress container, and a per-instance loader key. Row clicks become onItemSelected, and showing
 * an empty list calls onEmptyList.
 */
package app.player;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List page whose content is loaded through a loader. Until the content is shown, the page shows
 * a progress indicator with a loading text.
 */
public abstract class BaseListFragment extends ListViewFragment
{
	private static int nextStarterKey;
	
	public ListAdapter adapter;
	
	public ActionModeStarter starter;
	public boolean starterChecked;
	/**
	 * Each instance takes the next value of a process-wide counter: the first page gets 0, the
	 * next 1, and so on, which keeps loader keys apart.
	 */
	public int starterKey = nextStarterKey++;
	public boolean starterTag;
	
	/**
	 * Set the text shown while loading
	 * 
	 * @param text the text
	 */
	public void setLoadingText(CharSequence text)
	{
		((TextView)getView().findViewById(R.id.loadingText)).setText(text);
	}
	
	/**
	 * Show the list or the progress indicator
	 * 
	 * @param shown whether the content is shown
	 * @param animate whether the change is animated
	 */
	public void setContentShown(boolean shown, boolean animate)
	{
		View view = getView();
		
		// Called before the view exists or after it is gone, the method does nothing.
		if (view == null)
			return;
		
		View progress = view.findViewById(R.id.progressContainer);
		// Only the view being shown fades in; the hidden one just switches to GONE.
		View content = shown ? listView : progress;
		
		if (animate)
			content.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
		
		listView.setVisibility(shown ? View.VISIBLE : View.GONE);
		progress.setVisibility(shown ? View.GONE : View.VISIBLE);
		
		// onEmptyList runs only when the list is shown and the adapter has no rows, never while
		// loading.
		if (shown && adapter != null && adapter.isEmpty())
			onEmptyList();
	}
	
	/**
	 * @return whether the list of the view exists
	 */
	public boolean isAttached()
	{
		return listView != null;
	}
	
	/**
	 * Redraw the rows from the adapter's data
	 */
	public void updateListView()
	{
		// Other adapter types aren't redrawn here.
		if (adapter instanceof BaseAdapter)
			((BaseAdapter)adapter).notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(ListView listView, View view, int position, long id)
	{
		onItemSelected(position);
	}
	
	/**
	 * Called when a row is selected
	 * 
	 * @param position the row's position
	 */
	public abstract void onItemSelected(int position);
	
	/**
	 * Called when the content is shown without rows
	 */
	protected abstract void onEmptyList();
	
	/**
	 * Use the adapter for the list
	 * 
	 * @param adapter the adapter
	 */
	public void attachAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
		
		setListAdapter(adapter);
	}
}
