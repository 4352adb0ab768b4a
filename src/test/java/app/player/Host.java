/*
 * Gives Robolectric tests what the system would do for services and the main thread. bind creates
 * a service and registers its binder, so later bindService calls for that class connect to it.
 * idle and waitFor run the main looper, where results are delivered. Services must be bound before
 * the components that bind them are created.
 */
package app.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the tests and the start: a service hands its binder to whoever binds it,
 * and the main looper runs.
 */
final class Host
{
	/**
	 * Create a service and hand its binder to the app's connections
	 * 
	 * @param serviceClass the service
	 * 
	 * @return the created service
	 */
	static <T extends Service> T bind(Class<T> serviceClass)
	{
		Application app = RuntimeEnvironment.getApplication();
		// The service is created but not started; onStartCommand is left to the caller.
		T service = Robolectric.buildService(serviceClass).create().get();
		Intent intent = new Intent(app, serviceClass);
		
		// Any bindService with an equal intent now receives this component name and binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, serviceClass), service.onBind(intent));
		
		return service;
	}
	
	static void idle()
	{
		// Runs only the tasks already due on the main looper; the clock does not advance, so
		// delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Runs the main looper, where results are delivered, until done; at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		
		// The condition is checked before idling, so one that already holds returns without
		// running the looper. The timeout is asserted before each pass.
		while (!done.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			// The short sleep gives background threads time to post their results.
			Thread.sleep(20);
		}
	}
}
