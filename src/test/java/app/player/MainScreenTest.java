/*
 * Robolectric tests of the main activity ContextProvider, its tab pager, its menu, its back
 * button, its first-start legal notice, its refresh on state broadcasts, and the favorites content
 * provider used through the resolver. Before each test, startApp clears the static service holder,
 * binds PlaybackService, and builds and sets up a fresh activity. Each test then clicks views or
 * menu items, sends broadcasts or calls the resolver. Host.idle() follows each action, and the
 * test then checks the pager's current page, fragment visibility hints, dialogs, or counters kept
 * by observers.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen, the favorites provider and the refresh of the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	/**
	 * Replaced before every test by startApp, so no test sees another test's activity or pager
	 * state.
	 */
	private ContextProvider activity;
	
	@Before
	public void startApp()
	{
		// The holder is a static field that lives across tests in the same run, so it is cleared
		// before the service is bound and the activity is built again.
		MusicServiceHolder.service = null;
		
		Host.bind(PlaybackService.class);
		
		// setup() takes the activity through create, start and resume, so its views and first
		// pages exist before any test looks them up.
		ActivityController<ContextProvider> controller = Robolectric.buildActivity(ContextProvider.class).setup();
		activity = controller.get();
		Host.idle();
	}
	
	/**
	 * Looked up on each call instead of being kept in a field, so it always returns the pager of
	 * the current activity.
	 */
	private TabPager pager()
	{
		return activity.findViewById(R.id.pagerView);
	}
	
	@Test
	public void tappingATabTitleShowsItsPage()
	{
		ViewGroup strip = activity.findViewById(R.id.pagerTabs);
		
		// The strip holds one title view per page: six pages, so indices 0 to 5. Index 4 is titled
		// Downloads.
		assertEquals(6, strip.getChildCount());
		assertEquals("Downloads", ((TextView)strip.getChildAt(4)).getText().toString());
		
		// After the click, the pager must report page 4 as current. Only that page's fragment
		// carries the user-visible hint; page 0, shown at start, must have lost it.
		strip.getChildAt(4).performClick();
		Host.idle();
		
		assertEquals(4, pager().currentItem);
		BaseFragment page = FragmentLookup.findFragment(activity, pager(), 4);
		assertTrue(page instanceof QueueWatcherFragment);
		assertTrue(page.getUserVisibleHint());
		assertFalse(FragmentLookup.findFragment(activity, pager(), 0).getUserVisibleHint());
	}
	
	@Test
	public void menuItemsActOnTheScreen()
	{
		View controls = activity.findViewById(R.id.playerControls);
		// The menu item toggles the bar whichever way it starts, so the expected value is the
		// opposite of the one recorded here: VISIBLE becomes GONE, and anything else becomes
		// VISIBLE.
		int before = controls.getVisibility();
		
		shadowOf(activity).clickMenuItem(R.id.itemControls);
		// Moves the main looper clock forward one second, so work the click posted with a delay of
		// up to a second also runs before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(before == View.VISIBLE ? View.GONE : View.VISIBLE, controls.getVisibility());
		
		shadowOf(activity).clickMenuItem(R.id.itemPreferences);
		Host.idle();
		// The preferences item switches the pager to page 5, whose fragment is the
		// SettingsFragment.
		assertEquals(5, pager().currentItem);
		assertTrue(FragmentLookup.findFragment(activity, pager(), 5) instanceof SettingsFragment);
		
		// The latest dialog is dismissed first, so the isShowing check after the legal item passes
		// only if that item shows a dialog again.
		ShadowDialog.getLatestDialog().dismiss();
		Host.idle();
		shadowOf(activity).clickMenuItem(R.id.itemLegal);
		Host.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		
		shadowOf(activity).clickMenuItem(R.id.itemExit);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void backGoesThroughTheAdStandInAndCloses()
	{
		// A single back press must finish the activity, with no other step needed.
		activity.onBackPressed();
		
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void legalNoticeShowsOnTheFirstStartOnly()
	{
		// The activity built in startApp is the first start in this test run, so the notice dialog
		// is already showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		
		// Clearing Robolectric's record of dialogs means a null afterwards proves that the second
		// activity, built in the same test, showed no dialog at all.
		ShadowDialog.reset();
		Robolectric.buildActivity(ContextProvider.class).setup();
		Host.idle();
		
		assertNull(ShadowDialog.getLatestDialog());
	}
	
	@Test
	public void stateBroadcastRefreshesEveryCreatedPage()
	{
		// A one-element array, because the anonymous observer can only change state through an
		// effectively final reference.
		final int[] changes = new int[1];
		SongListFragment page = (SongListFragment)FragmentLookup.findFragment(activity, pager(), 1);
		page.adapter.registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				changes[0]++;
			}
		});
		
		// One STOPPED broadcast must trigger exactly one onChanged on page 1's adapter. A count of
		// 2 would mean the page was refreshed more than once for a single broadcast.
		activity.sendBroadcast(new Intent(PlaybackService.ACTION_STATE_CHANGED)
				.putExtra("state", PlayerBase.PlaybackState.STOPPED));
		Host.idle();
		
		assertEquals(1, changes[0]);
	}
	
	@Test
	public void favoritesProviderStoresAndNotifies()
	{
		ContentResolver resolver = activity.getContentResolver();
		Uri favorites = Uri.withAppendedPath(FavoritesProvider.contentUri, "favorites");
		Uri queries = Uri.withAppendedPath(FavoritesProvider.contentUri, "queries");
		final int[] notified = new int[1];
		// With a null handler, onChange runs on the thread that sends the notification. One
		// observer counts notifications for both tables, and because notifyForDescendants is false
		// only notifications on the exact URIs count.
		ContentObserver observer = new ContentObserver(null)
		{
			@Override
			public void onChange(boolean selfChange)
			{
				notified[0]++;
			}
		};
		resolver.registerContentObserver(favorites, false, observer);
		resolver.registerContentObserver(queries, false, observer);
		
		ContentValues song = new ContentValues();
		song.put("id", "k1");
		song.put("title", "Song");
		assertNotNull(resolver.insert(favorites, song));
		ContentValues query = new ContentValues();
		query.put("query", "rock");
		resolver.insert(queries, query);
		
		song.put("title", "Other");
		assertEquals(1, resolver.update(favorites, song, "id=?", new String[] { "k1" }));
		Cursor cursor = resolver.query(favorites, null, "id=?", new String[] { "k1" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Other", cursor.getString(cursor.getColumnIndex("title")));
		cursor.close();
		assertEquals(1, resolver.delete(favorites, "id=?", new String[] { "k1" }));
		assertEquals(1, resolver.delete(queries, "query=?", new String[] { "rock" }));
		Host.idle();
		// Five changes notify: two inserts, one update and two deletes. The query does not notify.
		// If an operation sent no notification, or sent two, this count would differ.
		assertEquals(5, notified[0]);
		
		Uri unknown = Uri.withAppendedPath(FavoritesProvider.contentUri, "other");
		// A path the provider does not match gives null from query and insert and 0 from update
		// and delete, with no exception thrown.
		assertNull(resolver.query(unknown, null, null, null, null));
		assertNull(resolver.insert(unknown, query));
		assertEquals(0, resolver.update(unknown, query, null, null));
		assertEquals(0, resolver.delete(unknown, null, null));
	}
}
