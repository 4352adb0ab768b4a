/*
 * Stand-in for root-only editing of the device's hosts file. It is not rebuilt: ensureBlocked
 * does nothing.
 */
package app.player;

import android.content.Context;

public final class HostsFileBlocker
{
	public HostsFileBlocker(Context context) {}
	
	public void ensureBlocked() {}
}
