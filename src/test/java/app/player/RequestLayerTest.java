/*
 * Tests of the request layer against a local HttpServer, and of the lyrics dialog, with no traffic
 * leaving the machine. startServer opens a free loopback port with /text, which records the
 * request headers and answers with UTF-8 text, and /missing, which answers 404. It also
 * initialises AppContext and saves the app's queue from RequestQueueHolder. stopServer restores
 * that queue, since the lyrics test swaps in a queue whose network is a lambda the test controls.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The request layer against a server of this test on 127.0.0.1, and the lyrics dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest
{
	private HttpServer server;
	/**
	 * Written by a handler on a server pool thread and read on the test thread, so volatile makes
	 * the write visible to the test.
	 */
	private volatile Headers lastHeaders;
	private RequestQueue appQueue;
	
	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system choose a free port. url() reads the chosen port back from the
		// server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Handlers run on pool threads and not on the test thread, so several requests can be
		// answered at once.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/text", exchange -> {
			lastHeaders = exchange.getRequestHeaders();
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			// The non-ASCII character checks that the body is decoded as the UTF-8 charset the
			// header declares.
			reply(exchange, 200, "héllo");
		});
		server.createContext("/missing", exchange -> reply(exchange, 404, "none"));
		server.start();
		
		// The app's queue, as the activity and the service make it.
		AppContext.init(RuntimeEnvironment.getApplication());
		appQueue = RequestQueueHolder.queue;
	}
	
	@After
	public void stopServer()
	{
		server.stop(0);
		// Puts the app's queue back, so a later test does not use the queue the lyrics test
		// installed.
		RequestQueueHolder.queue = appQueue;
	}
	
	private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		// The body length is sent with the headers, before the bytes are written. close() then
		// ends the exchange.
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
	
	private String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
	
	private static String result(RequestFuture<String> future) throws Exception
	{
		// Waits until the future completes. get() then returns the body or throws
		// ExecutionException wrapping the error.
		Host.waitFor(future::isDone);
		return future.get();
	}
	
	@Test
	public void textRequestAnswersThroughTheFutureOrTheErrorListener() throws Exception
	{
		Helper helper = new Helper();
		// Both header maps must reach the server, as the headers recorded by /text show.
		helper.baseHeaders.put("X-Map", "m");
		helper.extraHeaders.put("X-Value", "v");
		RequestFuture<String> future = RequestFuture.newFuture();
		RequestQueueHolder.queue.add(helper.new TextRequest(url("/text"), future));
		
		assertEquals("héllo", result(future));
		assertEquals("m", lastHeaders.getFirst("X-Map"));
		assertEquals("v", lastHeaders.getFirst("X-Value"));
		
		RequestFuture<String> missing = RequestFuture.newFuture();
		RequestQueueHolder.queue.add(helper.new TextRequest(url("/missing"), missing));
		// A 404 goes to the error listener, so the future fails with a VolleyError as the cause.
		try
		{
			result(missing);
			fail();
		}
		catch (ExecutionException e)
		{
			assertTrue(e.getCause() instanceof VolleyError);
		}
	}
	
	@Test
	public void lyricsDialogShowsLoadingThenClosesWithAToast() throws Exception
	{
		// The lyrics site is fixed in the code and no setting points elsewhere, so no request may
		// leave this machine: the queue's network answers with a reply holding no lyrics, then
		// fails as without a connection.
		final CountDownLatch answer = new CountDownLatch(1);
		// The latch holds the network call back until the test has checked the loading view. The
		// flag chooses between an empty reply and a connection error.
		final AtomicBoolean connected = new AtomicBoolean(true);
		RequestQueue queue = new RequestQueue(new NoCache(), r -> {
			try
			{
				// The five-second limit lets the network call go on even if the latch is never
				// released. An interrupt is ignored.
				answer.await(5, TimeUnit.SECONDS);
			}
			catch (InterruptedException e) {}
			if (!connected.get())
				throw new NoConnectionError();
			// The empty JSON object holds no lyrics, which leads to the no_lyrics_found toast and
			// closes the dialog.
			return new com.android.volley.NetworkResponse("{}".getBytes());
		});
		queue.start();
		RequestQueueHolder.queue = queue;
		AppContext activity = Robolectric.buildActivity(AppContext.class).setup().get();
		Track track = new Track();
		track.artist = "Artist";
		track.title = "Title";
		
		LyricsDialogFragment dialog = LyricsDialogFragment.newInstance(track);
		dialog.display(activity);
		Host.idle();
		assertTrue(dialog.getDialog().isShowing());
		// While the network call waits, only the progress view is visible and the content stays
		// hidden.
		assertEquals(View.VISIBLE, dialog.progressView.getVisibility());
		assertEquals(View.GONE, dialog.contentContainer.getVisibility());
		
		answer.countDown();
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.no_lyrics_found), ShadowToast.getTextOfLatestToast());
		Host.idle();
		assertFalse(dialog.isAdded());
		
		ShadowToast.reset();
		// The latch is already released, so this request fails at once with NoConnectionError and
		// shows the error_loading_lyrics toast.
		connected.set(false);
		LyricsDialogFragment failing = LyricsDialogFragment.newInstance(track);
		failing.display(activity);
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.error_loading_lyrics), ShadowToast.getTextOfLatestToast());
		Host.idle();
		assertFalse(failing.isAdded());
		// Stops the dispatcher threads of the queue this test started.
		queue.stop();
	}
}
