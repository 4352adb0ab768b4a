/*
 * Shows the app's preference screen and handles taps on three keys: a folder picker, a history
 * wipe and a legal notice. The chosen download folder is written back to the default
 * SharedPreferences. onCreate inflates the XML through PreferenceManagerBridge, then titles the
 * app category with the app name followed by the installed version name.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;


import java.io.File;

public class SettingsFragment extends NoOpRefreshable
	implements PathPickerDialog.OnPathChangedListener
{
	private SharedPreferences prefs;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// preferenceManager is set up by super.onCreate, so this check must come after that call.
		if (preferenceManager == null)
			throw new RuntimeException("This should be called after super.onCreate.");
		
		PreferenceScreen prefScreen = PreferenceManagerBridge.inflateFromResource(preferenceManager,
										activity,
											R.xml.preferences,
												PreferenceManagerBridge.getPreferenceScreen(preferenceManager));
		
		// havePrefs is set only when the screen was installed and is non-null. Message 1 is posted
		// only if initialisation already finished, and hasMessages keeps a second copy out of the
		// queue.
		if (PreferenceManagerBridge.setPreferences(preferenceManager,
										prefScreen) && prefScreen != null) {
			havePrefs = true;
			if (initDone && !handler.hasMessages(1)) {
				handler.obtainMessage(1).sendToTarget();
			}
		}

		// set the app category title to the app name with its version
		PreferenceCategory appCat
				= (PreferenceCategory) (preferenceManager == null
										? null
											: preferenceManager.findPreference("app_cat"));
		appCat.setTitle(buildAppTitle());
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
											Preference preference)
	{
		AppContext context = activity;
		String key = preference.getKey();
		
			// The three handled keys return false, and every other key is passed to the
			// superclass.
			if (key.equals("download_folder_pref"))
			{
				PathPickerDialog dialog
						= PathPickerDialog
							.newInstance(AppContext.rootPath);

				// Setting the listener routes the picked folder back to onPathChanged.
				dialog.listener = this;
				dialog.display(context);

				return false;
			}
			else if (key.equals("clear_history_pref"))
			{
				HistoryStore.clearAll(context);
				Toast.makeText(context, R.string.history_cleared, Toast.LENGTH_LONG)
						.show();
				return false;
			}
			
			else if (key.equals("legal_notice_pref"))
			{
				LegalNoticeDialog.show(context);

				return false;
			}
			
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public final void onPathChanged(File newPath)
	{
		AppContext context = activity;
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("download_folder_pref",
							newPath.toString());

		// commit writes synchronously, so the path is stored before the toast appears. The toast
		// shows the restart_apply_changes message, because the new folder is not applied at once.
		editor.commit();

		Toast.makeText(context,
						R.string.restart_apply_changes,
						Toast.LENGTH_LONG)
			.show();
	}
	
	
	private String buildAppTitle()
	{
		PackageManager pm;
		Context context;
		String packageName;
		String title;
		
		context = activity;
		pm = context.getPackageManager();
		packageName = context.getPackageName();
		
		title = getResources().getString(R.string.app_name);
		
		try {
			// If the package lookup throws, the title stays as the bare app name.
			title += " " + pm.getPackageInfo(packageName, 0).versionName;
		} catch (Exception e)
		{
		}
		
		return title;
	}
}
