/*
 * insertRingtone writes a MediaStore row for the track's file, holding its path, artist, title, a
 * MIME type from guessMimeType and four boolean flags, then makes the new row the default
 * ringtone. Every column name, and the fallback MIME type, comes from decodeString, which rebuilds
 * each string from encodedStrings using its three int arguments. Any earlier row for the same path
 * is deleted first, and every failure ends in a false result.
 */
package app.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * Sets a track's file as the default phone ringtone through MediaStore.
 */
public final class RingtoneHelper {
    private final static byte[] encodedStrings;
    /**
     * Set once in the static block. Its bits, masked in guessMimeType and insertRingtone, serve as
     * decodeString keys, so a different value changes those strings.
     */
    private static int ringtoneReceiverCount;

    static {
        encodedStrings = new byte[] { 55, -28, 121, -58, 11, -19, 3, 12, -10, 18,
                -4, -3, 5, -7, -5, 22, 6, -8, -10, 21, -16, 6, 7, -63, 63, 4,
                -10, 3, 11, -19, 15, 9, -1, -9, -5, 11, -19, 16, 2, 6, -10, -2,
                4, -5, -1, 20, -10, 7, 0, 11, -19, 20, -8, 6, -6, 14, -4, 0,
                -8, -10, 12, -7, -6, 18, 3, -10, 11, 2, 6, -2, 20, -18 };
        ringtoneReceiverCount = 247;
    }

    public RingtoneHelper() {
    }

    // Falls back to a default MIME type when none is known for the extension.
    private static String guessMimeType(String path) {
        // getFileExtensionFromUrl reads the extension from the path text as if it were a URL. An
        // unknown or empty extension gives no MIME type and takes the fallback below.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(path));
        // A null or empty type from MimeTypeMap falls back to a decoded default.
        if (TextUtils.isEmpty(mimeType)) {
            return decodeString(ringtoneReceiverCount & 0x39, encodedStrings[12], encodedStrings[38]);
        } else {
            return mimeType;
        }
    }

    /**
     * Returns true only if delete, insert and setting the ringtone all succeed. Any exception
     * returns false.
     */
    public static boolean insertRingtone(AppContext activity, Track track) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        String filePath = track.getFilePath();
        // The content URI depends on the file path, so internal and external files go to different
        // tables.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
        values.put(decodeString(encodedStrings[48], -encodedStrings[8],
                encodedStrings[48]), filePath);
        values.put(decodeString(encodedStrings[12], encodedStrings[31],
                encodedStrings[38]), track.artist);
        values.put(decodeString(encodedStrings[31], -encodedStrings[8],
                encodedStrings[19]), track.title);
        values.put(decodeString(57, encodedStrings[16],
                encodedStrings[55]),
                guessMimeType(filePath));
        // Of the four flag columns, only this one is set to true.
        values.put(decodeString(-encodedStrings[5], encodedStrings[25],
                -encodedStrings[8]), Boolean.valueOf(true));
        values.put(decodeString(ringtoneReceiverCount & 0x29,
                encodedStrings[48], -encodedStrings[8]), Boolean.valueOf(false));
        values
                .put(decodeString(ringtoneReceiverCount & 0x140,
                        encodedStrings[22], -encodedStrings[8]),
                        Boolean.valueOf(false));
        values.put(decodeString(40,
                encodedStrings[22],
                -encodedStrings[8]),
                Boolean.valueOf(false));
        // The delete uses the same decodeString arguments as the column holding filePath, so a
        // second call for the same file leaves one row rather than two.
        try {
            // Only this file's earlier row is removed.
            resolver.delete(uri, decodeString(encodedStrings[48], -encodedStrings[8],
                    encodedStrings[48]) + "=?", new String[] { filePath });
            Uri ringtoneUri = resolver.insert(uri, values);
            // A failed insert returns null and leaves the ringtone as it was.
            if (ringtoneUri == null) {
                return false;
            }
            // If setting the default throws, the row just inserted stays in MediaStore and the
            // method still returns false.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    // Decodes a string from the byte table.
    private static String decodeString(int key, int k, int l) {
        byte[] table = encodedStrings;
        // The first output byte is l + 95 and needs no table read; each later byte adds the next
        // table byte, minus 1, to the previous value.
        int value = l + 95;
        int index = 0;
        // The output is 15 - k bytes, so k must stay below 15. Table reads start at index 68 -
        // key.
        int length = 15 - k;
        // A result of length bytes reads length - 1 table bytes, the last at 68 - key + length -
        // 2. For example, key 10 and k 5 give length 10 and reads from slot 58 through slot 66,
        // all of which must exist.
        int source = 68 - key;
        byte[] result = new byte[length];
        if (table == null) {
            value = length + source++ - 1;
        }
        while (true) {
            int current = index;
            index++;
            // The cast keeps only the low 8 bits of the running int, so sums beyond the byte range
            // wrap.
            result[current] = (byte) value;
            if (index == length) {
                // Interning makes equal decoded strings share one instance, so a column name
                // decoded twice is the same object.
                return (new String(result, 0)).intern();
            }
            byte b = table[source];
            source++;
            value = value + b - 1;
        }
    }

}
