/*
 * Keeps unique display names in a content provider table reached through FavoritesProvider's URI.
 * addEntry queries for the name and inserts only when no row matches, and clearAll deletes through
 * the same URI. The log tag, table path, selection and column name are all built at class load by
 * _tostr from the byte table.
 */
package app.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

// Storage for history entries
public final class HistoryStore {
    /**
     * Must stay declared above ERROR_TAG and HistoryUri: static fields initialise in textual
     * order, and both of those call _tostr, which reads this array.
     */
    private static final byte[] _data = new byte[]{89, -14, 48, 71, -2, -71, -16, -10, 5, 4, 64, -82, -5, -9, 80, -70, -7, 65, -69, -7, -4, -5, -3, 30, -32, -10, 3, 6, 5, 6, -40, 12, -17, -11, 40, -24, -17, 9, -10, -2, -17, 17, -8, 12, -17, -11, 85, -33, 25, -35, -8, 12, -17, 5, 0, -18, -8, 12, -17, -11, -24, -1, 65, -85, -8, 12, -17, -11, 85, -72, -1, -23, 15, -5, -3, -22, 10, 65, -71, -16, -10, 5, 4, 64, -82, -5, -9, 80, -70, -7, 65, -71, -13, 3, 0, -21, 9, -3, -24, -1, 65, -85, -8, 12, -17, -11, 85, -6};
    private static int _j = 160;
    // Tag to output log messages
    private static String ERROR_TAG = _tostr(19, 75, 83);
    // Uri of data source
    private static final Uri HistoryUri = Uri.withAppendedPath(FavoritesProvider.contentUri, _tostr(-_data[24], _data[2], _data[14] - 1));

    // Adds the entry unless it already exists
    public static void addEntry(AppContext context, String displayName) {
        String selection = _tostr(_data[23], 56, _data[14] - 1);
        // The query sits outside the try, so any exception it throws reaches the caller.
        Cursor cursor = context.getContentResolver().query(HistoryUri, null, selection, new String[]{displayName}, null);
        // A null cursor counts as no match, so the insert is still attempted.
        boolean isExist = cursor != null && cursor.getCount() > 0;

        if(cursor != null) {
            cursor.close();
        }

        if(isExist) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(_tostr(34, 42, _data[14] - 1), displayName);

        try {
            // Insert failures are logged together with the name and swallowed, so callers get no
            // signal.
            resolver.insert(HistoryUri, values);
        }
        catch(Exception ex) {
            byte seed = _data[54];
            Log.e(HistoryStore.ERROR_TAG, _tostr(28, seed, seed | 0x32) + displayName + _tostr(19, 94, _data[54]), ex);
        }
    }

    public static void clearAll(AppContext context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Passes no selection or arguments, so the request covers every row the provider
            // exposes at this URI.
            resolver.delete(HistoryUri, null, null);
        }
        catch(Exception ex) {
            byte seed = _data[54];
            Log.e(HistoryStore.ERROR_TAG, _tostr(seed, seed | 0x26, 50), ex);
        }
    }

    // Decodes an obfuscated string from the byte table
    private static String _tostr(int lengthSeed, int indexSeed, int valueSeed) {
        // The first output byte is valueSeed + 34. Each later byte subtracts the next table entry
        // and 4, and the index is advanced before each read. Length is 39 - lengthSeed, so a
        // lengthSeed of 19 gives 20 bytes.
        int index = 97 - indexSeed;
        int length = 39 - lengthSeed;
        byte[] table = _data;
        int pos = 0;
        int value = valueSeed + 34;
        byte[] out = new byte[length];
        if(table == null) {
            value = length + -index - 4;
        }

        while(true) {
            int current = pos;
            index++;
            pos++;
            out[current] = ((byte)value);
            if(pos == length) {
                break;
            }

            value = value + -table[index] - 4;
        }

        // A zero high byte maps each byte straight to one char, and intern returns a shared
        // instance.
        return new String(out, 0).intern();
    }
}
