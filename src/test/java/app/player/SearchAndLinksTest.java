/*
 * Robolectric tests that drive the Search page and the share-link round trip on the main screen.
 * Each test starts from startApp, which binds the playback service, builds the main activity,
 * takes the pager's first page as the SearchFragment and waits until its list is visible. The
 * search tests put a source in a registry slot and fill in the page's views through search(). They
 * then check the adapter rows, the queries table and the latest toast. The link test shares a
 * track, reads the link out of the chooser intent, resolves it and waits until the bound playback
 * service plays that track.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Search page and shared links on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndLinksTest
{
	private ContextProvider activity;
	private SearchFragment page;
	
	@Before
	public void startApp() throws Exception
	{
		// Cleared so that the service the link test reads later comes from this run's binding, not
		// from a value left in the static field by an earlier test.
		MusicServiceHolder.service = null;
		Host.bind(PlaybackService.class);
		activity = Robolectric.buildActivity(ContextProvider.class).setup().get();
		// Pager position 0 must hold the Search page; if the tab order changes, this cast throws
		// ClassCastException.
		page = (SearchFragment)FragmentLookup.findFragment(activity, activity.findViewById(R.id.pagerView), 0);
		Host.waitFor(this::listShown);
		// Toasts from startup are dropped, so each test's assertNull on the latest toast sees only
		// toasts raised by that test.
		ShadowToast.reset();
	}
	
	/**
	 * A search hides the list while it runs and shows it again when it ends, so a visible list
	 * serves as the sign that the search has finished.
	 */
	private boolean listShown()
	{
		return page.listView != null && page.listView.getVisibility() == View.VISIBLE;
	}
	
	/** Types the query, picks the source at that registry position and taps Search. */
	private void search(String query, int source)
	{
		((EditText)page.getView().findViewById(R.id.editQuery)).setText(query);
		((Spinner)page.getView().findViewById(R.id.spinnerSource)).setSelection(source);
		// The spinner position chosen above is used as the index into UrlResolver.typeRegistry.
		page.getView().findViewById(R.id.buttonSearch).performClick();
	}
	
	/**
	 * Returns the first registry slot holding an instance of the type, and fails the test at once
	 * if no slot does.
	 */
	private static int indexOf(Class<?> type)
	{
		for (int i = 0; i < UrlResolver.typeRegistry.length; i++)
			if (type.isInstance(UrlResolver.typeRegistry[i]))
				return i;
		throw new AssertionError(type);
	}
	
	/**
	 * Counts exact matches only, so recorded("rock") counts rows whose query is "rock" and ignores
	 * variants such as " rock".
	 */
	private int recorded(String query)
	{
		Cursor cursor = MusicDatabaseHelper.getInstance(activity).getReadableDatabase()
				.rawQuery("SELECT COUNT(*) FROM queries WHERE query=?", new String[] { query });
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	@Test
	public void searchListsTheChosenSourcesResultAndRecordsTheQuery() throws Exception
	{
		// No online source can be reached here, so one registry slot answers for this test.
		final Thread[] worker = new Thread[1];
		final int[] limit = new int[1];
		// typeRegistry is static and shared by every test, so the slot is put back in the finally
		// block even when an assertion fails.
		TrackSource original = UrlResolver.typeRegistry[0];
		UrlResolver.typeRegistry[0] = new TrackSource()
		{
			@Override
			public String getSourceName()
			{
				return "answering";
			}
			
			@Override
			public QueueItem fetchSongs(String query, int max)
			{
				worker[0] = Thread.currentThread();
				limit[0] = max;
				QueueItem items = new QueueItem();
				Track track = new Track();
				track.key = "k1";
				track.title = query + " song";
				items.add(track);
				return items;
			}
		};
		try
		{
			search("rock", 0);
			// Straight after the click the list is already hidden, so the search runs
			// asynchronously.
			assertFalse(listShown());
			Host.waitFor(this::listShown);
		}
		finally
		{
			UrlResolver.typeRegistry[0] = original;
		}
		
		assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
		assertEquals(50, limit[0]);
		assertEquals(1, page.adapter.getCount());
		assertEquals("rock song", page.adapter.items.get(0).title);
		assertEquals(1, recorded("rock"));
		assertNull(ShadowToast.getLatestToast());
	}
	
	@Test
	public void emptyFailingAndDelayedSearchesLeaveAnEmptyUsableList() throws Exception
	{
		// A query of only whitespace leaves the list visible with no waiting, and writes no row
		// under the empty string.
		search("   ", indexOf(ListSearchApi.class));
		assertTrue(listShown());
		assertEquals(0, recorded(""));
		
		// ListSearchApi's data is absent, so it fails before any request.
		search("jazz", indexOf(ListSearchApi.class));
		Host.waitFor(this::listShown);
		assertEquals(0, page.adapter.getCount());
		assertEquals(activity.getString(R.string.search_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, recorded("jazz"));
		
		ShadowToast.reset();
		long start = System.currentTimeMillis();
		search("blues", indexOf(DelayedTrackSource.class));
		Host.waitFor(this::listShown);
		// The delayed source takes at least 3000 ms, returns no rows and raises no toast.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(0, page.adapter.getCount());
		assertNull(ShadowToast.getLatestToast());
	}
	
	@Test
	public void sharedLinkRebuildsAndPlaysTheSameTrack() throws Exception
	{
		Track track = new Track();
		track.sourceName = new SearchApi().getSourceName();
		track.key = "k42";
		track.artist = "Some Artist";
		track.title = "Some Title";
		track.duration = 215;
		// The .invalid domain is reserved and never resolves, so no real request can reach a
		// server.
		track.filePath = "https://music.invalid/song.mp3";
		
		ShareLinkTask.startShare(page, track);
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The link is the EXTRA_TEXT of the share intent that the chooser wraps.
		String link = ((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The source's params carry the path encrypted.
		assertFalse(link.contains("music.invalid"));
		
		ShadowDialog.reset();
		ResolveLinkTask.start(activity, Uri.parse(link));
		Host.waitFor(() -> {
			try
			{
				// The call sits in a try because the lambda cannot throw a checked exception; any
				// failure ends the wait as a test failure.
				Track current = MusicServiceHolder.service.getCurrentTrack();
				return current != null && "k42".equals(current.key);
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		Track played = MusicServiceHolder.service.getCurrentTrack();
		assertEquals(track.sourceName, played.sourceName);
		assertEquals("Some Artist", played.artist);
		assertEquals("Some Title", played.title);
		assertEquals(215, played.duration);
		// The file path survives the round trip even though it never appears in plain text in the
		// link.
		assertEquals(track.filePath, played.filePath);
		// The ProgressDialog shown while resolving must close once the track is playing.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		Host.waitFor(() -> !progress.isShowing());
		
		// A link without params does nothing.
		ShadowDialog.reset();
		// A link with only the scheme and host opens no dialog and leaves the current track at
		// k42.
		ResolveLinkTask.start(activity, Uri.parse(AppContext.packageName + "://track"));
		Host.idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("k42", MusicServiceHolder.service.getCurrentTrack().key);
	}
}
