/*
 * Exposes only add-without-container and commit of a framework FragmentTransaction, the two steps
 * BaseFragment.display uses.
 */
package app.player;

import android.app.FragmentTransaction;

/**
 * Wraps a framework fragment transaction.
 */
public final class FragmentTransactionRef
{
	private final FragmentTransaction transaction;
	
	public FragmentTransactionRef(FragmentTransaction transaction)
	{
		this.transaction = transaction;
	}
	
	/**
	 * Add a fragment without container or tag, as a dialog is added
	 * 
	 * @param fragment the fragment to add
	 */
	public void add(BaseFragment fragment)
	{
		transaction.add(fragment, null);
	}
	
	public int commit()
	{
		// Returns the back-stack entry id; because nothing here adds to the back stack, the value
		// is negative.
		return transaction.commit();
	}
}
