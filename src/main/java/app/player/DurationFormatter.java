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
		StringBuilder stringbuilder = new StringBuilder();
		Formatter formatter = new Formatter(stringbuilder, Locale.getDefault());
		stringbuilder.setLength(0);
		// Five values are offered, and the decoded pattern picks which of them it prints.
		Object aobj[] = new Object[5];
		// Milliseconds are truncated to whole seconds. For example, 3725000 ms gives 3725 s, so
		// the values are hours 1, total minutes 62, minutes within the hour 2 and seconds within
		// the minute 5.
		int i = duration / 1000;
		
		aobj[0] = Integer.valueOf(i / 3600);
		aobj[1] = Integer.valueOf(i / 60);
		aobj[2] = Integer.valueOf(i / 60 % 60);
		aobj[3] = Integer.valueOf(i);
		aobj[4] = Integer.valueOf(i % 60);
		
		int k = encodedFormat[11] - 1;
		int n = -encodedFormat[11];
		
		String f = formatter.format(DurationFormatter.decodeFormat(k, n, n + 1).intern(), aobj).toString();
		
		// Closing the Formatter leaves the string already built intact.
		formatter.close();
		
		return f;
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
