/*
 * Carries static slots for a byte table and a URL format, plus a per-instance Helper, with decode
 * as its only operation. decode ignores all three int keys and always throws
 * IllegalStateException, and urlFormat starts out null.
 */
package app.player;

/**
 * Hidden data of ListSearchApi: its byte table, decoder and URL format. This class holds none
 * of that data: the table is empty and the decoder throws. A fetch of ListSearchApi therefore
 * fails before any request, and the exception reaches its caller.
 */
final class ListSearchClient
{
	/** Empty: this class holds no table. */
	static final byte[] encodedData = new byte[0];
	
	/** Absent: the search URL format (keywords, limit). */
	static String urlFormat;
	
	Helper requestBuilder = new Helper();
	
	static String decode(int indexKey, int valueKey, int lengthKey)
	{
		throw new IllegalStateException("ListSearchClient data is absent");
	}
}
