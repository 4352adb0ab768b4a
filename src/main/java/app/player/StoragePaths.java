/*
 * Resolves the app's folders on external storage; the name of its own folder is rebuilt by
 * decodeDirName on each call.
 */
package app.player;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class StoragePaths
{
	private static int sentinel;
	private static final byte encodedDirName[];
	
	static { sentinel = 80; encodedDirName = (new byte[] { 107, -10, -66, -96, 25, -17, -25, -21 }); }
	
	public static String getStoragePath()
	{
		return new File(Environment.getExternalStorageDirectory(), decodeDirName().intern()).toString();
	}
	
	public static File ensureDirectory(String path)
	{
		File file = new File(path);
		
		// Only the last level of the path is created, with mkdir, and a failed create is not
		// reported; the File is returned either way.
		if (!file.exists())
			file.mkdir();
		
		return file;
	}
	
	public static File getMusicDirectory()
	{
		// From API 8 the shared Music folder is used; older devices fall back to the same folder
		// that getStoragePath names.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		
		return new File(Environment.getExternalStorageDirectory(), decodeDirName().intern());
	}
	
	// Decodes the directory name from encodedDirName
	private static String decodeDirName()
	{
		int i = 0, i1 = 4; int i2 = 77;
		
		byte abyte0[] = new byte[5];
		
		if (encodedDirName == null)
		{
			i2 = 77 + 4 + 15;
			
			i1++;
		}
		
		do
		{
			abyte0[i++] = (byte)i2;
			
			if (i == 5)
				return new String(abyte0, 0);
			
			i2 += encodedDirName[i1];
			
			i1++;
			
			i2 += 15;
		}
		while (true);
	}
}
