/*
 * Asks Security for its providers once. The method is synchronized, so concurrent first calls load
 * them only once.
 */
package app.player;

import java.security.Security;

/**
 * Loads the security providers once, before the first key is made.
 */
public final class CipherWarmup
{
	private static boolean warm;
	
	public static synchronized void warmUp()
	{
		if (!warm)
		{
			Security.getProviders();
			
			warm = true;
		}
	}
}
