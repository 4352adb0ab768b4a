/*
 * Hosts preferences in a ListView it creates itself. The PreferenceManager comes from
 * PreferenceManagerBridge with first request code 100 and this fragment as tree-click listener.
 * The screen is bound to the list in onActivityCreated when havePrefs is already true, or later
 * when handler receives message 1. initDone becomes true once onActivityCreated has run.
 */
package app.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Page of preferences. Once the preferences are set and the activity is created, message 1 of
 * the handler binds the preference screen to the page's list.
 */
public class PreferenceListFragment extends BaseFragment implements PreferenceManager.OnPreferenceTreeClickListener
{
	public PreferenceManager preferenceManager;
	public boolean havePrefs;
	public boolean initDone;
	
	/**
	 * A Handler built with no arguments uses the Looper of the thread creating the fragment, so
	 * message 1 is handled on that thread.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			if (message.what == 1)
				bindPreferences();
		}
	};
	
	private ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		preferenceManager = PreferenceManagerBridge.create(activity, 100);
		PreferenceManagerBridge.setOnPreferenceTreeClickListener(preferenceManager, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container)
	{
		list = new ListView(activity);
		// The id lets code that searches this view for android.R.id.list find the list.
		list.setId(android.R.id.list);
		return list;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		if (havePrefs)
			bindPreferences();
		
		initDone = true;
	}
	
	@Override
	public void onDestroyView()
	{
		list = null;
		// Dropping queued binds ends pending work for this view. bindPreferences also skips the
		// bind while list is null.
		handler.removeMessages(1);
		super.onDestroyView();
	}
	
	private void bindPreferences()
	{
		PreferenceScreen screen = PreferenceManagerBridge.getPreferenceScreen(preferenceManager);
		
		// Nothing is bound until a screen has been set and the view exists.
		if (screen != null && list != null)
			screen.bind(list);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		// Returning false leaves every tree click to the default handling.
		return false;
	}
}
