/*
 * Two static helpers for track links: encode percent-encodes a value through Android's Uri, and
 * keyFor turns a link into a fixed-length hex key.
 */
package app.player;

import android.net.Uri;

import java.security.MessageDigest;

/**
 * Helpers for the links of tracks.
 */
public final class UriHelper
{
	/**
	 * Percent-encode a value for a URL
	 */
	public static String encode(String value)
	{
		return Uri.encode(value);
	}
	
	/**
	 * Make a track key from a link: the hex MD5 of the link, so the same link gives the same key
	 * and the key is safe in a file name.
	 */
	public static String keyFor(String link)
	{
		try
		{
			StringBuilder key = new StringBuilder();
			
			// Masking with 0xff gives each byte a value from 0 to 255 before formatting, so a byte
			// of -1 becomes "ff" rather than a sign-extended value. The 16 digest bytes give 32
			// hex characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(link.getBytes("UTF-8")))
				key.append(String.format("%02x", b & 0xff));
			
			return key.toString();
		}
		catch (Exception e)
		{
			// If hashing fails, including for a null link, the link itself (or null) is returned.
			// The result is then neither hashed nor of fixed length.
			return link;
		}
	}
}
