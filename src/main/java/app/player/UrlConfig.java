/*
 * Holds the search URL format that SearchApi fills in, assembled when the class loads by putting
 * the decoded base URL between a decoded prefix and suffix. Each instance also carries a Helper
 * for building requests. The table and decode are package-visible so that SearchApi can decode its
 * charset name here too.
 */
package app.player;

public final class UrlConfig {
    static final byte[] encodedData = {
        21, -59, 95, -48, -1, 12, 23, -13, -14, -2, 2, -5, 55, 9,
        -2, -52, -17, 5, 57, -62, 7, -14, 6, -11, 8, -13, 63,
        -55, -14, 0, 60, -73, 65, 3, -4, -1, -71, 0, 15, -4,
        -10, -10, 50, -38, -11, 1, 2, -11, -8, 19, -12, 3, 37,
        -66, -11, -5, 3, 10, -21, 53, -47, -11, 2, -1, -4, -4,
        11, -17, -2, -7, 81, -72, 1, -6, 2, -13, 53, 22, -65,
        60, -74, 11, -14, 6, -16, 12, 2, -19, 13, -7, 41, 22,
        -80, -44, 44, 3, -4, -49, 46, -53
    };
    private static String baseUrl;
    static String searchUrlFormat;
    private static int salt = 26;
    Helper requestBuilder = new Helper();

    static {
        // baseUrl must be decoded before the StringBuilder below appends it between the other two
        // pieces.
        baseUrl = decode(88, encodedData[49], -encodedData[43]).intern();
        StringBuilder sb = new StringBuilder();
        sb.append(decode(encodedData[33], -encodedData[53], encodedData[29]).intern());
        sb.append(baseUrl);
        sb.append(decode(-encodedData[3], encodedData[29], encodedData[17]).intern());
        searchUrlFormat = sb.toString();
    }

    // Decodes an obfuscated string from the byte table.
    static String decode(int indexKey, int valueKey, int lengthKey) {
        int pos = 0;
        int index = indexKey + 4;
        int value = valueKey + 38;
        byte[] data = encodedData;
        int length = 46 - lengthKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -last - 2;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + -data[index] - 2;
        }
    }
}
