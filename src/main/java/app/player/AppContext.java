/*
 * Base activity that fills the static paths and the shared Volley queue before the framework
 * restores any fragment. It also gives each activity a FragmentManagerRef for the fragments'
 * transactions.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.volley.toolbox.Volley;

/**
 * Base of the app's activities. Holds the process-wide paths and the request queue, which
 * init sets up before any page or service uses them.
 */
public class AppContext extends Activity
{
	/** Equal to the manifest package, so it is usable before any onCreate. */
	public static final String packageName = "app.player";
	
	public static final String actionPrefix = packageName + ".";
	
	/** The download folder. */
	public static String rootPath;
	
	/** Where favorites are exported to and imported from. */
	public static String exportDirectory;
	
	public FragmentManagerRef fragmentManager;
	
	/**
	 * Sets the paths and creates the request queue once.
	 * 
	 * @param context any context of the app
	 */
	public static void init(Context context)
	{
		// The user's chosen download folder, falling back to the music directory when the
		// preference was never set.
		rootPath = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("download_folder_pref", StoragePaths.getMusicDirectory().toString());
		
		exportDirectory = StoragePaths.ensureDirectory(StoragePaths.getStoragePath()).toString();
		
		// The queue is made only once per process and from the application context, so it isn't
		// bound to the activity that first calls init.
		if (RequestQueueHolder.queue == null)
			RequestQueueHolder.queue = Volley.newRequestQueue(context.getApplicationContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate, because restoring saved fragments there can already need the
		// paths, the queue and fragmentManager.
		init(this);
		
		fragmentManager = new FragmentManagerRef(getFragmentManager());
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Create the starter of the loader with the given id
	 * 
	 * @param key the loader id
	 * @param started whether the loader was started before
	 * @param create whether the starter may create the loader
	 * 
	 * @return the starter
	 */
	public ActionModeStarter createStarter(int key, boolean started, boolean create)
	{
		return new ActionModeStarter(key, getLoaderManager());
	}
}
