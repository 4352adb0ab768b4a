/*
 * Launches the app the way the launcher does and prints what the main screen shows, for reading
 * rather than for asserting. Each pass builds SplashActivity, passes the intent it started into a
 * new ContextProvider and then runs pending work. It then prints the tab titles with the current
 * tab in brackets, the current list page's rows, whether the player bar is visible, and any
 * AlertDialog that is showing. The second pass runs in the same test, so it sees the preferences
 * written during the first.
 */
package app.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (see README): launches the app as the launcher does, twice with the same
 * preferences, and prints what the main screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		// The host's part: the services the app starts or binds hand their binders to it.
		Host.bind(PlaybackService.class);
		Host.bind(DownloadService.class);
		
		for (int i = 1; i <= 2; i++)
		{
			System.out.println("== Start " + i + (i > 1 ? " (same preferences)" : ""));
			// The reset makes the latest dialog come from this pass, not from the previous one.
			ShadowDialog.reset();
			
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = shadowOf(splash).getNextStartedActivity();
			ContextProvider screen = Robolectric.buildActivity(ContextProvider.class, next).setup().get();
			// Runs pending tasks so that asynchronous loads finish before anything is printed.
			Host.idle();
			
			print(screen);
		}
	}
	
	private static void print(ContextProvider screen)
	{
		ViewGroup tabs = screen.findViewById(R.id.pagerTabs);
		TabPager pager = screen.findViewById(R.id.pagerView);
		StringBuilder titles = new StringBuilder("Tabs:");
		
		// With tabs A and B and currentItem 1, the line reads "Tabs: A [B]".
		for (int i = 0; i < tabs.getChildCount(); i++)
			titles.append(i == pager.currentItem ? " [" : " ").append(((TextView)tabs.getChildAt(i)).getText())
					.append(i == pager.currentItem ? "]" : "");
		
		System.out.println(titles);
		
		BaseFragment page = FragmentLookup.findFragment(screen, pager, pager.currentItem);
		
		// Only a list page whose ListView already exists has rows printed; other pages print no
		// row section.
		if (page instanceof ListViewFragment && ((ListViewFragment)page).listView != null)
		{
			ListView list = ((ListViewFragment)page).listView;
			
			System.out.println("Rows: " + list.getCount());
			
			for (int i = 0; i < list.getCount(); i++)
				System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
		}
		
		System.out.println("Player bar: " + (screen.findViewById(R.id.playerControls).getVisibility() == View.VISIBLE
				? "shown" : "hidden"));
		
		Dialog dialog = ShadowDialog.getLatestDialog();
		
		// A dialog that was dismissed, or one that is not an AlertDialog, is reported as none.
		if (dialog instanceof AlertDialog && dialog.isShowing())
		{
			System.out.println("Dialog: " + shadowOf((AlertDialog)dialog).getTitle());
			System.out.println("  " + shadowOf((AlertDialog)dialog).getMessage());
			Button ok = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
			System.out.println("  [" + ok.getText() + "]");
		}
		else
			System.out.println("Dialog: none");
	}
	
	/**
	 * Flattens a row into its visible text: a TextView gives its text, a ViewGroup joins its
	 * children's texts with spaces, and any other view gives an empty string. For example, a row
	 * holding "Song" and "Artist" prints "Song Artist".
	 */
	private static String texts(View view)
	{
		if (view instanceof TextView)
			return ((TextView)view).getText().toString();
		
		StringBuilder text = new StringBuilder();
		
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				text.append(texts(((ViewGroup)view).getChildAt(i))).append(' ');
		
		return text.toString().trim();
	}
}
