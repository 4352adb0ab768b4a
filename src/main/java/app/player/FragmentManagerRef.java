/*
 * Thin holder of a framework FragmentManager whose transactions come wrapped in
 * FragmentTransactionRef.
 */
package app.player;

import android.app.FragmentManager;

/**
 * Wraps the framework fragment manager for the app's fragments.
 */
public final class FragmentManagerRef
{
	public final FragmentManager manager;
	
	public FragmentManagerRef(FragmentManager manager)
	{
		this.manager = manager;
	}
	
	public FragmentTransactionRef beginTransaction()
	{
		return new FragmentTransactionRef(manager.beginTransaction());
	}
	
	public BaseFragment findFragmentByTag(String tag)
	{
		// A missing tag gives null; a fragment that isn't a BaseFragment throws
		// ClassCastException.
		return (BaseFragment)manager.findFragmentByTag(tag);
	}
}
