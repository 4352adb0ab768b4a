/*
 * Encodes and decodes Base64 with NO_WRAP, so no line breaks are written or expected, and hashes
 * bytes with SHA-256 into a 32-byte digest.
 */
package app.player;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base64 without line breaks, and the SHA-256 digest.
 */
public final class Base64Codec
{
	public static String encodeBase64(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
	
	public static byte[] decodeBase64(String text)
	{
		return Base64.decode(text, Base64.NO_WRAP);
	}
	
	public static byte[] digest(byte[] data) throws NoSuchAlgorithmException
	{
		return MessageDigest.getInstance("SHA-256").digest(data);
	}
}
