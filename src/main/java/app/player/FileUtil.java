/*
 * Reports a device as rooted when an su file exists under /system/bin or /system/xbin.
 */
package app.player;

import java.io.File;

/**
 * File checks of the device.
 */
public final class FileUtil
{
	/**
	 * @return whether an su binary is installed
	 */
	public static boolean isRooted()
	{
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}
}
