/*
 * Fills TabAdapter from a TabList. Each position makes a new instance of its tab's fragment class
 * by name, and each title is a string resource id. TabList adds a lookup from a fragment class
 * back to its position.
 */
package app.player;

import android.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pager adapter of the main screen's tabs: one page per tab, made from the tab's class.
 */
public final class TabPagerAdapter extends TabAdapter
{
	public final TabList tabs;
	public final AppContext context;
	
	public TabPagerAdapter(AppContext context, TabList tabs)
	{
		super(context.getFragmentManager());
		
		this.context = context;
		this.tabs = tabs;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		// Fragment.instantiate needs the class to be public with a public no-argument constructor;
		// TabAdapter calls this only when no fragment exists under the position's tag.
		return Fragment.instantiate(context, tabs.get(position).fragmentClass.getName());
	}
	
	@Override
	public int getCount()
	{
		return tabs.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return context.getString(tabs.get(position).title);
	}
	
	/**
	 * A tab: its title and the class of its page.
	 */
	public static final class Tab
	{
		/**
		 * String resource id, resolved in getPageTitle.
		 */
		final int title;
		final Class fragmentClass;
		
		public Tab(int title, Class fragmentClass)
		{
			this.title = title;
			this.fragmentClass = fragmentClass;
		}
	}
	
	/**
	 * The tabs in their order.
	 */
	public static final class TabList extends ArrayList<Tab>
	{
		public TabList(Tab... tabs)
		{
			super(Arrays.asList(tabs));
		}
		
		/**
		 * @param fragmentClass the class of a page
		 * 
		 * @return the position of the tab of that class, or -1
		 */
		public int indexOf(Class fragmentClass)
		{
			// Classes are compared by identity, so a subclass does not match its parent's tab.
			for (int i = 0; i < size(); i++)
				if (get(i).fragmentClass == fragmentClass)
					return i;
			
			return -1;
		}
	}
}
