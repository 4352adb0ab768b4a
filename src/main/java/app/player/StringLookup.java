/*
 * Rebuilds strings from a signed-byte table of running differences and uses them to put one
 * key/value pair into a new Helper's baseHeaders map. cachedKey is decoded once when the class
 * loads, and each constructor call decodes one key and one value and stores them.
 */
package app.player;

public final class StringLookup {

	static final byte[] encodedBytes = {(byte)105, (byte)-7, (byte)-98, (byte)-123, (byte)-58, (byte)-12, (byte)7, (byte)1, 
	(byte)-12, (byte)0, (byte)4, (byte)54, (byte)11, (byte)0, (byte)-62, (byte)-3, (byte)61, (byte)-64, (byte)8, (byte)-10, 
	(byte)9, (byte)0, (byte)62, (byte)-53, (byte)-12, (byte)2, (byte)62, (byte)-62, (byte)-3, (byte)61, (byte)4, (byte)-30, 
	(byte)14, (byte)-13, (byte)69, (byte)-20, (byte)-38, (byte)2, (byte)-9, (byte)-6, (byte)-34, (byte)-11, (byte)17, (byte)-3, 
	(byte)0, (byte)11, (byte)50, (byte)-6, (byte)7, (byte)-2, (byte)16, (byte)-8, (byte)-48, (byte)39, (byte)0, (byte)-10, 
	(byte)27, (byte)-44, (byte)-29, (byte)-5, (byte)-7, (byte)-3, (byte)88, (byte)-88, (byte)64, (byte)2, (byte)-41, (byte)41, 
	(byte)2, (byte)11, (byte)9, (byte)-33, (byte)-47, (byte)0, (byte)4, (byte)7, (byte)14, (byte)-14, (byte)3, (byte)23, 
	(byte)-30, (byte)-11, (byte)69, (byte)-6, (byte)2, (byte)-4, (byte)9, (byte)-5, (byte)-3, (byte)22, (byte)-8, (byte)-35, 
	(byte)3, (byte)-12, (byte)7, (byte)1, (byte)32, (byte)12, (byte)-76, (byte)3, (byte)-2, (byte)6, (byte)69, (byte)-39, 
	(byte)-30, (byte)2, (byte)-8, (byte)-4, (byte)70, (byte)9, (byte)-35, (byte)-37, (byte)-10, (byte)3, (byte)2, (byte)8, 
	(byte)54, (byte)-3, (byte)-6, (byte)10, (byte)-2, (byte)2, (byte)-3, (byte)-4, (byte)5, (byte)0, (byte)2, (byte)-5, 
	(byte)-3, (byte)22, (byte)-51, (byte)-14, (byte)-5, (byte)5, (byte)-17, (byte)9, (byte)58, (byte)-6, (byte)2, (byte)-4, 
	(byte)9, (byte)-5, (byte)-3};
	private static int seed = (byte)68;
	
	Helper requester;
	/**
	 * Static fields initialize in text order, so encodedBytes must stay declared above this line
	 * or decode would read a null table. With lengthBase 19 the result has 24 characters.
	 */
	static String cachedKey = decode(encodedBytes[136], encodedBytes[96], 19).intern();

	public StringLookup() {
		// The requester field is assigned before the entry is added, so it already holds the map
		// that receives the pair.
		Helper helper = requester = new Helper();
		String k = decode(encodedBytes[53], encodedBytes[20], encodedBytes[124]).intern();
		int offset = encodedBytes[96] - 1;
		byte b = encodedBytes[9];
		// Both arguments are read from the table, so editing any entry can move or resize this
		// value as well as change its text.
		String v = decode(offset, b, b | 99).intern();
		helper.baseHeaders.put(k, v);
	}

	// Rebuilds a string from the byte table: each character is the previous one minus the next table entry.
	static String decode(int offset, int sub, int lengthBase) {
		// Table index where the differences begin; for example sub 30 starts reading at entry 10.
		int offset2 = 40 - sub;
		int index = 0;
		int offset3 = offset + 46;
		byte[] bytes = encodedBytes;
		int length = lengthBase + 5;
		byte[] tempBytes = new byte[length];
		if (bytes == null) {
			offset3 = offset2 + -length;
			offset2++;
		}
		for(;;) {
			// The first character is written before the length check, so a length of zero throws
			// on this write and a negative length throws earlier, at the array allocation.
			tempBytes[index++] = (byte)offset3;
			if(index == length) {
				break;
			}
			byte b1 = bytes[offset2];
			offset2++;
			offset3 = offset3 + -b1;
		}
		// With high byte 0 this constructor maps each byte to one char from 0 to 255, so negative
		// bytes become chars 128 to 255 instead of going through any charset.
		return new String(tempBytes, 0);
	}
}
