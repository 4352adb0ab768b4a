package app.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads: the track menu, the target dialog, the download service and the Downloads page,
 * with the links served by a server of this test on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest
{
	/**
	 * 2 MiB, so half is 1048576 bytes, and the page shows "1.0 MB / 2.0 MB (50%)" while a reply is
	 * held at the gate.
	 */
	private static final int SIZE = 2 * 1048576;
	/**
	 * Filled in setUp from a seeded Random, so every test and request sees the same bytes and a
	 * saved file can be compared byte for byte.
	 */
	private static final byte[] BODY = new byte[SIZE];
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private HttpServer server;
	// While set, a whole-file reply stops halfway until it is counted down.
	private volatile CountDownLatch gate;
	/**
	 * One entry per request, "path range token", with "null" for a missing header. It is written
	 * on server threads and read on the test thread, hence a copy-on-write list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private Application app;
	private ActivityController<ContextProvider> controller;
	private ContextProvider activity;
	private DownloadService service;
	/**
	 * Grows with every onStartCommand call, so each start reaches the service with a fresh id.
	 */
	private int startId;
	
	@Before
	public void setUp() throws Exception
	{
		new Random(9).nextBytes(BODY);
		// Port 0 lets the system pick a free port; track and add read it back from
		// server.getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a request blocked on the gate stay open while a ranged request or
		// another download is served.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String range = exchange.getRequestHeaders().getFirst("Range");
			requests.add(path + " " + range + " " + exchange.getRequestHeaders().getFirst("X-Token"));
			try
			{
				// The huge path announces 2^50 bytes and sends none; the errors test expects this
				// to end in the no-space toast.
				if (path.equals("/huge"))
					exchange.sendResponseHeaders(200, 1L << 50);
				else if (!path.startsWith("/song"))
					exchange.sendResponseHeaders(404, -1);
				else
				{
					// A Range header of the form "bytes=N-" yields N by cutting the six-character
					// prefix and the trailing dash; "bytes=1048576-" gives 1048576. Without the
					// header the reply starts at 0.
					int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
					// 206 with the remaining length answers a resume, and 200 with the full length
					// answers a fresh request.
					exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
					OutputStream out = exchange.getResponseBody();
					// Read once, so this reply keeps the same latch even if a test assigns a new
					// one meanwhile.
					CountDownLatch wait = gate;
					// Only a fresh request stops at the gate; a ranged resume runs straight
					// through.
					if (range == null && wait != null)
					{
						out.write(BODY, 0, SIZE / 2);
						out.flush();
						// The wait is bounded at 20 s. Afterwards from moves to the half, so the
						// rest of the body follows on the same reply.
						wait.await(20, TimeUnit.SECONDS);
						from = SIZE / 2;
					}
					// Writes throw once the client has gone, after a pause or cancel. The empty
					// catch swallows that so close still runs.
					out.write(BODY, from, SIZE - from);
				}
			}
			catch (Exception e)
			{
			}
			exchange.close();
		});
		server.start();
		
		app = RuntimeEnvironment.getApplication();
		// Downloads are saved into the temporary folder, so tests can check the file's bytes and
		// that nothing is left over.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("download_folder_pref", folder.getRoot().getPath()).commit();
		// The host's part: both services hand their binders to those who bind them.
		MusicServiceHolder.service = null;
		Host.bind(PlaybackService.class);
		// The download service is kept so tests can call onStartCommand on it directly and read
		// its foreground notification.
		service = Host.bind(DownloadService.class);
		// The activity is built after both binders are registered, so its connections find them.
		controller = Robolectric.buildActivity(ContextProvider.class).setup();
		activity = controller.get();
		Host.idle();
	}
	
	@After
	public void tearDown()
	{
		// Releases a server thread still waiting at the gate before the server stops.
		if (gate != null)
			gate.countDown();
		// A delay of 0 stops at once without waiting for open exchanges.
		server.stop(0);
	}
	
	
	// The host's part: intents started for the download service reach it.
	private int deliver()
	{
		int count = 0;
		Intent intent;
		// Robolectric records startService calls instead of running them. This drains that queue,
		// and intents for other services are dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			if (intent.getComponent().getClassName().equals(DownloadService.class.getName()))
			{
				service.onStartCommand(intent, 0, ++startId);
				count++;
			}
		// Returns how many intents reached the service, so a test can assert that none were
		// started.
		return count;
	}
	
	// Lets time pass (the page polls every 500 ms) until the condition holds.
	private void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 400 rounds: about 10 s of real time and 200 s of looper time. Each round also
		// delivers new service intents, because a page action may have started one.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(25);
			deliver();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(condition.getAsBoolean());
	}
	
	private Track track(String path)
	{
		Track track = new Track();
		// A null path models a track with no link: key "none" and filePath null. Otherwise the key
		// is the path without its slash, such as "song1.mp3".
		track.key = path == null ? "none" : path.substring(1);
		track.artist = "Artist";
		track.title = "Song " + track.key;
		track.sourceName = new DelayedTrackSource().getSourceName();
		track.filePath = path == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + path;
		return track;
	}
	
	// Download in the track menu of a list page.
	private void download(Track track)
	{
		QueueItem list = new QueueItem();
		list.add(track);
		// Page 0 of the pager hosts the list whose track menu is used. The download item must be
		// visible there.
		BaseFragment page = FragmentLookup.findFragment(activity, (TabPager)activity.findViewById(R.id.pagerView), 0);
		SongPopupMenu menu = new SongPopupMenu(page, list, 0, activity.findViewById(R.id.pagerView));
		assertTrue(menu.menu.findItem(R.id.itemDownload).isVisible());
		menu.clickListener.onMenuItemClick(menu.menu.findItem(R.id.itemDownload));
		Host.idle();
	}
	
	private void choose(Track track, int button, boolean remember)
	{
		// Counting dialogs beforehand proves that exactly one new dialog, the target choice,
		// appeared.
		int dialogs = ShadowDialog.getShownDialogs().size();
		download(track);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(track.getLookupName(), ((TextView)dialog.findViewById(R.id.textTitle)).getText().toString());
		((CheckBox)dialog.findViewById(R.id.checkRemember)).setChecked(remember);
		// The button picks the target, as the tests below show: positive for the app's own
		// service, negative for a chooser, neutral for the system DownloadManager.
		dialog.getButton(button).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
	}
	
	private QueueWatcherFragment downloadsPage()
	{
		// Page 4 of the pager is the Downloads page.
		return (QueueWatcherFragment)FragmentLookup.findFragment(activity, (TabPager)activity.findViewById(R.id.pagerView), 4);
	}
	
	private int rows()
	{
		return downloadsPage().listView.getAdapter().getCount();
	}
	
	private View row()
	{
		QueueWatcherFragment page = downloadsPage();
		// Builds a fresh view of the first row on each call, so its text reflects the adapter's
		// current state.
		return page.listView.getAdapter().getView(0, null, page.listView);
	}
	
	private String rowText(int id)
	{
		return ((TextView)row().findViewById(id)).getText().toString();
	}
	
	// Picks an item of the row's popup menu; false when that item is hidden.
	private boolean rowMenu(int itemId)
	{
		// Each call opens a new popup and takes the latest one, so the visibility checked is
		// current.
		row().findViewById(R.id.buttonPopup).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		if (!popup.getMenu().findItem(itemId).isVisible())
			return false;
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		// Pause, resume and cancel may start the service, so its intents are delivered before the
		// looper runs.
		deliver();
		Host.idle();
		return true;
	}
	
	@Test
	public void downloadPauseResumeCancelAndRemember() throws Exception
	{
		gate = new CountDownLatch(1);
		Track track = track("/song1.mp3");
		// getFilePath gives the local save path, not the link; the assertion ties it to the
		// temporary folder.
		File file = new File(track.getFilePath());
		assertEquals(folder.getRoot(), file.getParentFile());
		
		// Positive with remember set picks the app's own service and makes later downloads skip
		// the dialog.
		choose(track, DialogInterface.BUTTON_POSITIVE, true);
		assertEquals(app.getString(R.string.download_background), ShadowToast.getTextOfLatestToast());
		deliver();
		
		// The active-downloads notification opens the Downloads page.
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(app.getString(R.string.active_downloads, 1), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Delivering the notification's saved intent to the running activity must bring up the
		// Downloads page.
		controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		Host.idle();
		assertNotNull(downloadsPage());
		
		// The server stops at half, so progress settles at 50% and the row stays listed.
		waitFor(() -> rows() == 1 && rowText(R.id.textProgress).equals("1.0 MB / 2.0 MB (50%)"));
		assertEquals(track.getLookupName(), rowText(R.id.textName));
		assertTrue(rowText(R.id.textSpeed).endsWith(" kb/s"));
		
		// While a download runs, resume is hidden and pause is shown.
		assertFalse(rowMenu(R.id.itemResume));
		assertTrue(rowMenu(R.id.itemPause));
		// An invisible speed field marks the row as paused; the file then holds exactly the first
		// half.
		waitFor(() -> row().findViewById(R.id.textSpeed).getVisibility() == View.INVISIBLE);
		assertEquals(SIZE / 2, file.length());
		
		// Preview plays the partial file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		assertTrue(rowMenu(R.id.itemPreview));
		// The preview track is titled with the file's name.
		assertEquals(file.getName(), MusicServiceHolder.service.getCurrentTrack().title);
		
		assertFalse(rowMenu(R.id.itemPause));
		assertTrue(rowMenu(R.id.itemResume));
		// Counting down frees the blocked first reply. The resumed ranged request is the one that
		// completes the file.
		gate.countDown();
		waitFor(() -> rows() == 0);
		// The finished file equals the body byte for byte, so the ranged part was joined at the
		// right offset.
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
		// The first request carried no Range and no token; the last one carried a Range.
		assertTrue(requests.contains("/song1.mp3 null null"));
		assertTrue(requests.get(requests.size() - 1).startsWith("/song1.mp3 bytes="));
		assertTrue(shadowOf(service).isForegroundStopped());
		boolean scanned = false;
		// The finished file must be announced by a broadcast whose data is its file Uri.
		for (Intent broadcast : shadowOf(app).getBroadcastIntents())
			scanned |= Uri.fromFile(file).equals(broadcast.getData());
		assertTrue(scanned);
		
		// Remembered: the next download skips the dialog; cancel drops it and its file.
		gate = new CountDownLatch(1);
		Track second = track("/song2.mp3");
		File secondFile = new File(second.getFilePath());
		int dialogs = ShadowDialog.getShownDialogs().size();
		download(second);
		// No new dialog appears: the remembered choice starts the download directly.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		waitFor(() -> rows() == 1 && secondFile.length() == SIZE / 2);
		assertTrue(rowMenu(R.id.itemCancel));
		gate.countDown();
		// Cancelling must remove both the row and the half-written file.
		waitFor(() -> rows() == 0 && !secondFile.exists());
	}
	
	@Test
	public void otherTargetsAndAMissingLink() throws Exception
	{
		// A track without a link fails at once, with the error toast and no service start.
		choose(track(null), DialogInterface.BUTTON_POSITIVE, false);
		assertEquals(app.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, deliver());
		
		Track track = track("/song3.mp3");
		choose(track, DialogInterface.BUTTON_NEGATIVE, false);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse(track.filePath), view.getData());
		assertEquals("audio/*", view.getType());
		assertEquals(app.getString(R.string.download_background), ShadowToast.getTextOfLatestToast());
		
		DownloadManager manager = (DownloadManager)app.getSystemService(DownloadManager.class);
		// Neutral with remember queues the link in the system DownloadManager, saving to the
		// track's file Uri.
		choose(track, DialogInterface.BUTTON_NEUTRAL, true);
		assertEquals(1, shadowOf(manager).getRequestCount());
		assertEquals(Uri.parse(track.filePath), shadowOf(shadowOf(manager).getRequest(0)).getUri());
		assertEquals(track.getFileUri(), shadowOf(shadowOf(manager).getRequest(0)).getDestination());
		
		// Remembered: straight to the system again.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// The remembered neutral choice goes straight to the manager: a second request and no
		// service intent.
		download(track);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(2, shadowOf(manager).getRequestCount());
		assertEquals(0, deliver());
	}
	
	private void add(String path, String token)
	{
		// Bypasses the menu and dialog. The request goes straight to the service with its own file
		// name, folder, lookup name and X-Token header.
		DownloadRequest request = new DownloadRequest(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path));
		request.fileName = path.substring(1);
		request.directory = folder.getRoot().getPath();
		request.lookupName = path;
		request.headers.put("X-Token", token);
		Intent intent = new Intent(BaseDownloadService.ACTION_ADD);
		intent.putExtra(BaseDownloadService.EXTRA_REQUEST, request);
		// Called directly, so no deliver is needed for this start.
		service.onStartCommand(intent, 0, ++startId);
	}
	
	@Test
	public void errorsAndCancelAll() throws Exception
	{
		// The notification's action opens the Downloads page before any download runs.
		controller.newIntent(new Intent(DownloadService.notificationAction));
		Host.idle();
		
		// The request's headers go out; a lack of space toasts, another failure does not.
		add("/huge", "t1");
		// 2^50 bytes exceed the folder, so the download ends with the no-space toast, no row and
		// no file.
		waitFor(() -> ShadowToast.shownToastCount() == 1 && rows() == 0);
		assertTrue(requests.contains("/huge null t1"));
		assertEquals(app.getString(R.string.no_space_available), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(folder.getRoot(), "huge").exists());
		// A 404 also ends the download, but without a toast, so the count stays at one.
		add("/missing", "t2");
		waitFor(() -> rows() == 0 && requests.contains("/missing null t2"));
		assertEquals(1, ShadowToast.shownToastCount());
		
		// Cancel all in the page's menu empties the list and leaves no partial file.
		gate = new CountDownLatch(1);
		// Both are fresh requests, so both stop at the gate. Waiting for song5 to reach half
		// ensures both rows are listed and running.
		add("/song4", "t3");
		add("/song5", "t4");
		waitFor(() -> rows() == 2 && new File(folder.getRoot(), "song5").length() == SIZE / 2);
		assertEquals(app.getString(R.string.active_downloads, 2),
				shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Cancel all comes from the activity's options menu. deliver then passes any intents it
		// started to the service.
		activity.onMenuItemSelected(0, new RoboMenuItem(R.id.itemCancelAll));
		deliver();
		// Releasing the gate lets the held replies end. The folder must then be empty and the
		// service out of the foreground.
		gate.countDown();
		waitFor(() -> rows() == 0 && folder.getRoot().list().length == 0);
		assertTrue(shadowOf(service).isForegroundStopped());
	}
}
