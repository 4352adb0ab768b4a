/*
 * Turns a millisecond count into a clock-style string, using a format pattern that is rebuilt from
 * encodedFormat on each call and filled from five precomputed time fields.
 */
package app.player;

import java.util.Formatter;
import java.util.Locale;

/**
 * Formats a duration
 */
public final class DurationFormatter
{
	private static int sentinel;
	private static final byte encodedFormat[];
	static { sentinel = 107; encodedFormat = (new byte[] { 53, 88, 69, 6, 2, -25, 53, -53, -32, 5, -28, 1, -9, 39 }); }
	
	/**
	 * Format a duration with milliseconds into hours, minutes, and seconds
	 * 
	 * @param duration the duration to format
	 * 
	 * @return the formatted duration
	 */
	public static String formatDuration(int duration)
	{
		StringBuilder builder = new StringBuilder();
		Formatter formatter = new Formatter(builder, Locale.getDefault());
		builder.setLength(0);
		// Five fields are offered and the pattern picks which ones it uses; for 3723000 ms,
		// seconds is 3723, giving hours 1, total minutes 62, minutes within the hour 2, total
		// seconds 3723 and seconds within the minute 3.
		Object args[] = new Object[5];
		// Integer division drops leftover milliseconds, so 1999 counts as 1 second.
		int seconds = duration / 1000;
		
		args[0] = Integer.valueOf(seconds / 3600);
		args[1] = Integer.valueOf(seconds / 60);
		args[2] = Integer.valueOf(seconds / 60 % 60);
		args[3] = Integer.valueOf(seconds);
		args[4] = Integer.valueOf(seconds % 60);
		
		int k = encodedFormat[11] - 1;
		int n = -encodedFormat[11];
		
		String formatted = formatter.format(DurationFormatter.decodeFormat(k, n, n + 1).intern(), args).toString();
		
		formatter.close();
		
		return formatted;
	}
	
	// Decodes the format pattern from encodedFormat
	private static String decodeFormat(int i, int n, int o)
	{
		byte abyte0[] = new byte[11 - i * 2];
		
		int i1 = 0;
		
		int k = abyte0.length - 1;
		
		int j = 37 - o * 3;
		
		n += 4;
		
		byte abyte1[] = encodedFormat;
		
		if (abyte1 == null)
			j = j + n + 11;
		
		do
		{
			abyte0[i1] = (byte)j;
			
			if (i1++ == k)
				return new String(abyte0, 0);
			
			n++;
			
			j += abyte1[n];
			
			j += 11;
		}
		while (true);
	}
}
