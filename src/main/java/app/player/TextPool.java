/*
 * Stub data holder for JsonSongSource with an empty table, unset fields and decoding methods that
 * throw IllegalStateException on any call.
 */
package app.player;

/**
 * Hidden data of JsonSongSource: its byte table, decoder, seed, URL start and the values it picks
 * from. This class holds none of that data: the table is empty and the decoding methods throw.
 * A fetch of JsonSongSource therefore fails on its first page and ends through its own error
 * path, with the tracks found so far (none).
 */
final class TextPool
{
	/** Empty: this class holds no table. */
	static final byte[] encodedData = new byte[0];
	
	/**
	 * Defaults to 0 and is never assigned in this class.
	 */
	static int seed;
	
	/** Absent: the start of the source's URL. */
	static String urlPrefix;
	
	/**
	 * Each instance makes its own Helper.
	 */
	Helper helper = new Helper();
	
	static String decodeString(int valueKey, int indexKey, int lengthKey)
	{
		throw new IllegalStateException("TextPool data is absent");
	}
	
	static String pickRandom()
	{
		throw new IllegalStateException("TextPool data is absent");
	}
}
