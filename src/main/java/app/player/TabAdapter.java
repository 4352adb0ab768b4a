/*
 * Pager adapter for framework fragments. instantiateItem and destroyItem queue attach, add and
 * detach steps in one shared transaction, and finishUpdate commits it and runs it. Pages are
 * detached rather than removed, so they stay in the manager and a later instantiateItem finds them
 * again by tag. setPrimaryItem keeps the menu visibility and user visible hint on only for the
 * page shown.
 */
package app.player;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages framework fragments into a pager. Each page is added under the tag that FragmentLookup
 * builds from the pager's id and the page's position, so that it can be found again.
 */
public abstract class TabAdapter extends BasePagerAdapter
{
	private final FragmentManager manager;
	/**
	 * Open from the first page step until finishUpdate, and null while no steps are pending.
	 */
	private FragmentTransaction transaction;
	/**
	 * The page whose menu and hint are on; null until the pager chooses one.
	 */
	private Fragment primaryItem;
	
	public TabAdapter(FragmentManager manager)
	{
		this.manager = manager;
	}
	
	/**
	 * Create the page at a position
	 * 
	 * @param position the position
	 * 
	 * @return the new page
	 */
	public abstract Fragment getItem(int position);
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		if (transaction == null)
			transaction = manager.beginTransaction();
		
		String tag = FragmentLookup.buildTag(container.getId(), position);
		Fragment fragment = manager.findFragmentByTag(tag);
		
		// A fragment that was detached earlier or restored from saved state is attached again
		// instead of being created anew.
		if (fragment != null)
			transaction.attach(fragment);
		else
		{
			fragment = getItem(position);
			transaction.add(container.getId(), fragment, tag);
		}
		
		// New and reattached pages start hidden unless they are already the primary one.
		if (fragment != primaryItem)
		{
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		if (transaction == null)
			transaction = manager.beginTransaction();
		
		transaction.detach((Fragment)object);
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		Fragment fragment = (Fragment)object;
		
		if (fragment != primaryItem)
		{
			if (primaryItem != null)
			{
				primaryItem.setMenuVisibility(false);
				primaryItem.setUserVisibleHint(false);
			}
			
			if (fragment != null)
			{
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			
			primaryItem = fragment;
		}
	}
	
	@Override
	public void finishUpdate(ViewGroup container)
	{
		if (transaction != null)
		{
			// commitAllowingStateLoss lets a commit happen after state has been saved, at the cost
			// of that change being lost on restore. executePendingTransactions then runs it at
			// once, so the pages' views are in place when the pager next calls isViewFromObject.
			transaction.commitAllowingStateLoss();
			transaction = null;
			manager.executePendingTransactions();
		}
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return ((Fragment)object).getView() == view;
	}
}
