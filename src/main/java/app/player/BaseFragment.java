/*
 * Base fragment whose public fields copy framework state. onAttach and onDetach set and clear the
 * activity links, onStart and onStop track visibility, and onDismiss marks dismissal. display adds
 * the fragment with no container, so it shows as a dialog. close goes through dismissInternal,
 * which dismisses at most once per display.
 */
package app.player;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: pages of the pager and dialogs alike. A fragment added without a
 * container shows itself as a dialog. The fields mirror the framework's state and are kept in step
 * with it in the lifecycle callbacks.
 */
public class BaseFragment extends DialogFragment
{
	public AppContext activity;
	public AppContext context;
	public boolean added;
	public int index = -1;
	public Bundle arguments;
	public boolean retainInstance;
	public boolean cancelable = true;
	public boolean modal;
	public Dialog dialog;
	public boolean dismissed;
	public boolean shownByMe;
	public Fragment parentFragment;
	public FragmentManagerRef childFragmentManager;
	public FragmentManagerRef fragmentManager;
	public boolean visible;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// The cast throws if the host activity isn't an AppContext.
		this.activity = (AppContext)activity;
		context = this.activity;
		added = true;
		index = 0;
		parentFragment = getParentFragment();
		fragmentManager = new FragmentManagerRef(getFragmentManager());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Arguments set on the field before the fragment was added go to the framework, and
		// restored ones come back to the field.
		if (arguments == null)
			arguments = getArguments();
		else if (getArguments() == null)
			setArguments(arguments);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Final, so every subclass builds its view through the two-argument form; that form's
		// default of null gives no view.
		return onCreateView(inflater, container);
	}
	
	/**
	 * Create the view of the fragment
	 * 
	 * @param inflater the inflater to use
	 * @param container the parent view, if any
	 * 
	 * @return the view, or null for none
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container)
	{
		return null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Pushes the cancelable and retainInstance fields, which may be set before the fragment is
		// attached, to the framework.
		setCancelable(cancelable);
		setRetainInstance(retainInstance);
		
		super.onActivityCreated(savedInstanceState);
		
		// Read after super.onActivityCreated. It is null when the fragment is shown in a container
		// rather than as a dialog.
		dialog = getDialog();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		visible = true;
	}
	
	@Override
	public void onStop()
	{
		visible = false;
		super.onStop();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Set here too, so a dialog dismissed by the user makes later close calls do nothing.
		dismissed = true;
		super.onDismiss(dialog);
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// fragmentManager is kept; only the activity links, added, index and dialog are cleared.
		activity = null;
		context = null;
		added = false;
		index = -1;
		dialog = null;
	}
	
	/**
	 * Show this fragment as a dialog
	 * 
	 * @param activity the activity to show it in
	 */
	public void display(AppContext activity)
	{
		// Resets the once-only guard, so a fragment dismissed before can be displayed and closed
		// again.
		dismissed = false;
		shownByMe = true;
		
		FragmentTransactionRef transaction = activity.fragmentManager.beginTransaction();
		transaction.add(this);
		transaction.commit();
	}
	
	/**
	 * Close the dialog
	 * 
	 * @param allowStateLoss whether the state may be lost
	 */
	public void close(boolean allowStateLoss)
	{
		dismissInternal(allowStateLoss);
	}
	
	/**
	 * Dismiss the dialog once
	 * 
	 * @param allowStateLoss whether the state may be lost
	 */
	public void dismissInternal(boolean allowStateLoss)
	{
		// Second and later calls return here, so dismiss is never called twice for one display.
		if (dismissed)
			return;
		
		dismissed = true;
		shownByMe = false;
		
		if (allowStateLoss)
			dismissAllowingStateLoss();
		else
			dismiss();
	}
	
	/**
	 * Dismiss the fragment if it is shown as a dialog
	 * 
	 * @param allowStateLoss whether the state may be lost
	 */
	public void dismissIfShownAsDialog(boolean allowStateLoss)
	{
		if (getShowsDialog())
			dismissInternal(allowStateLoss);
	}
	
	/**
	 * @return whether the fragment is attached to its activity now
	 */
	public boolean isAttachedNow()
	{
		return activity != null && added;
	}
}
