/*
 * Stand-in for the ad SDK that the app calls through its lifecycle. The SDK itself is not
 * rebuilt: start, stop and resume do nothing, and handleBack finishes the activity, as the SDK
 * does after its exit ad.
 */
package app.player;

import android.app.Activity;

public final class AccessChecker
{
	public static void start(Activity activity) {}
	
	public static void stop(Activity activity) {}
	
	public static void resume(Activity activity) {}
	
	public static void handleBack(Activity activity)
	{
		activity.finish();
	}
}
