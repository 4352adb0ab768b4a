/*
 * Holds two strings rebuilt from a delta table when the class loads, and gives each instance its
 * own Helper.
 */
package app.player;

public final class ResourceStrings {

    static final byte[] encodedBytes = {105, -7, -98, -123, 0, -13, -45,
        24, -7, 22, -8, -83, 3, -1, 20, -25, 15, 2, -4, -2, -13, -3, 18, -14, 6, -29, 42,
        -3, 0, -42, 31, 12, 1, -9, 0, 3, 9, -66, 10, -3, 0, -1, 6, -6, 13, 1, -3, -53, -10,
        1, 69, -3, 5, -3, -64, 64, 9, -1, -9, -5, -52, 68, 1, -66, 54, 13, -1, -61, 56, -2,
        5, 3, -59, 54, 8, 6, -62, 63, 9, -1, -9, -5, -3, 12, 10, -3, 0, -63, 57, -2, 5, 4,
        5, 1, -6, -6, 15, 1, -2, 11, 2, 1, -3, 9, -1, -9, -5, -3, 23, -11, 6, -48, -11, 2,
        2, 2, 2, 2, 2, 2, 4, -26, 82, 1, -3, 9, -1, -9, -5, -3, 13, -5, 21, -59, -11, 2, 2,
        2, 2, 2, 2, 2, 4, -26, 82, 1, -3, 9, -1, -9, -5, -3, 8, 13, -2, -1, 8, -18, 7, -41,
        -9, -2};

    static int seed = 235;

    /**
     * Static fields initialise in textual order, so encodedBytes and seed must stay above these
     * decodeString calls.
     */
    static String label = decodeString(-encodedBytes[23], encodedBytes[132], 39);
    public static String title = decodeString(encodedBytes[4], encodedBytes[31], seed & 0x170);

    Helper httpClient = new Helper();

    /** Rebuilds a string from the delta-encoded byte table. */
    static String decodeString(int lengthBase, int valueBase, int start) {
        // length is 62 minus lengthBase, and the first character is 125 minus valueBase. index
        // moves forward before each read, so the first delta comes from table[start + 5]. Each
        // next character is the previous one plus that delta minus 1.
        int length = 62 - lengthBase;
        int value = 125 - valueBase;
        int pos = 0;
        int index = start + 4;
        byte[] table = encodedBytes;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value - 1;
        }
        while (true) {
            index++;
            decoded[pos] = (byte) value;
            if (pos == last) {
                return new String(decoded, 0).intern();
            }
            byte delta = table[index];
            pos++;
            value = value + delta - 1;
        }
    }
}
