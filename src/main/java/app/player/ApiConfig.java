/*
 * Holds the host and the full search URL for one service, both derived at class load from
 * encodedBytes through decodeString. Each instance gets its own Helper for building requests.
 * SongSearchProvider appends an encoded query to apiUrl and reuses host in its page links.
 */
package app.player;

public final class ApiConfig
{
	static final byte[] encodedBytes = {
		     63, 75, -39, -97, -61, 0, 0, -5, 18, -10, 56,
		    -36, -8, -5, 12, 5, 0, 17, 0, 6, 2, -7,
		    10, 66, -72, 55, 51, -3, 11, 0, 1, 3, 5,
		    -1, -41, 48, 3, 0, -41, 55, -48, 50, -46,
		    55, 2, 4, -47, 4, 4, -1, 55, -45, 50,
		    4, -47, 4, 50, 4, 17, 28, -8, -9, 3,
		    7, 57, 14, 3, -47, -12, 10, 62, -66, 7,
		    -3, 10, 13, 4, -6, 0, -3, 20, 57, -50,
		    -9, 5, 65, -66, 5, 20, 1, -5, -5, 72,
		    -57, -6, 7, 4, 50, -33, -6, 6, 7, -6,
		    -3, 24, -7, 8, 42};
	
	private static int seed = 180;
	
	/* api constants */
	public static String host = decodeString((encodedBytes[59] - 1),
							encodedBytes[19],
							35).intern();

	static String apiUrl;
	
	/**
	 * Static initializers run in textual order, so host is already set when this block embeds it
	 * in apiUrl.
	 */
	static
	{
		int variableIndex1 = encodedBytes[107] + 1;
		
		int variableIndex2 = encodedBytes[5];
		
		apiUrl = (decodeString(variableIndex1,
							   variableIndex2,
							   variableIndex2).intern()
				  + host + decodeString(encodedBytes[8],
										encodedBytes[23],
										encodedBytes[64]).intern());
	}
	/* end api constants */
	
	Helper requester;
	
	/**
	 * Each instance gets its own Helper.
	 */
	public ApiConfig()
	{
		requester = new Helper();
	}
	
	// decodes an obfuscated string stored in encodedBytes
	static String decodeString(int input1, int input2, int input3)
	{
		String output;
		
		byte[] keybytes, data;
		int index, value, max_index;
		
		// The output is input1 + 5 bytes long. The first byte is 104 - input2, and each next byte
		// is the previous one minus encodedBytes[index] plus 3. index starts at 61 - input3. For
		// example, input1 = 0 gives a 5-byte string that reads four table entries.
		index = 61 - input3;
        keybytes = new byte[input1 + 5];
        data = encodedBytes;
		value = 104 - input2;
		int i = 0;
        max_index = keybytes.length - 1;
        
        if (data == null)
        {
            index++;
            value = max_index - value + 3;
        }
        
        while (true)
        {
            keybytes[i] = (byte) value;
            if (i == max_index)
            {
            	// Each byte becomes one Latin-1 character. This decoder does not intern its
            	// result, so callers that want a shared instance call intern() themselves.
            	output = new String(keybytes, 0);
            	return output;
            }
            i++;
            byte b = data[index];
            index++;
            value = value - b + 3;
        }
	}
}
