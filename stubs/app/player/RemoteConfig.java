/*
 * Stand-in for the ad SDK's remote settings. No remote settings are fetched: needsUpdate answers
 * false, so the ad stand-in's calls run.
 */
package app.player;

import android.content.Context;

public final class RemoteConfig
{
	public static boolean needsUpdate(Context context)
	{
		return false;
	}
}
