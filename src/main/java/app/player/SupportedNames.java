/*
 * Keeps a fixed list of accepted names, built once when the class loads from strings produced by
 * _tostr, and answers membership queries through isListed. Eleven entries are always added, and
 * two more only on API level 13 (HONEYCOMB_MR2) or later.
 */
package app.player;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class SupportedNames {
    private static final byte[] _data = new byte[]{98, 26, 102, -126, -49, 53, 0, 8, 12, 20, 8, 10, 13, -11, -3, 1, 14, -3, 10, 10, 12, 11, -53, -14, 29, 10, 8, 8, 0, 19, -3, 1, 4, 3};
    private static int _k = 19;
    /**
     * Written only during class initialisation, which finishes before any isListed call, so later
     * unsynchronised reads see the complete list.
     */
    private static final List<String> names = new ArrayList();

    static {
        // The static block must stay below _data and _k, because static initialisers run in
        // textual order and _tostr reads the table.
        SupportedNames.names.add(_tostr(_k + 5, _data[6], _data[7]));
        SupportedNames.names.add(_tostr(-1 + _data[24], _data[6], _data[8]));
        SupportedNames.names.add(_tostr(_data[6], _data[6], _data[8]));
        SupportedNames.names.add(_tostr(_data[21], _data[6], _data[8]));
        SupportedNames.names.add(_tostr(_data[33], _data[15], _data[8]));
        SupportedNames.names.add(_tostr(_data[1], _data[6], _data[16]));
        SupportedNames.names.add(_tostr(_data[9], _data[6], _data[16]));
        int seed = _data[7] - 1;
        SupportedNames.names.add(_tostr(seed, seed - 5, _k - 2));
        SupportedNames.names.add(_tostr(_data[12], _data[6], _data[6] + 17));
        SupportedNames.names.add(_tostr(_k >>> 1, _data[6], _data[6] + 22));
        SupportedNames.names.add(_tostr(19 - 1, _data[6], _data[6] + 23));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            SupportedNames.names.add(_tostr(19 + 3, _data[6], _data[6]));
            SupportedNames.names.add(_tostr(_k - 3, _data[15], _data[15] + 4));
        }
    }

    public static boolean isListed(String extension) {
        // An exact, case-sensitive equals match, so callers must normalise case themselves. A null
        // argument returns false.
        return SupportedNames.names.contains(extension);
    }

    // Decodes an obfuscated string from the byte table
    private static String _tostr(int indexSeed, int lengthSeed, int valueSeed) {
        // Length is lengthSeed + 3 and the first byte is valueSeed + 97. Each later byte adds the
        // next table entry, read upward from 32 - indexSeed, and subtracts 8. For example, a
        // lengthSeed of 0 gives a three-character string.
        int length = lengthSeed + 3;
        int index = 32 - indexSeed;
        byte[] table = _data;
        int value = valueSeed + 97;
        int pos = 0;
        byte[] out = new byte[length];
        if(table == null) {
            int start = index;
            index++;
            value = start + length - 8;
        }

        while(true) {
            int current = pos;
            pos++;
            out[current] = ((byte)value);
            if(pos == length) {
                break;
            }

            byte step = table[index];
            index++;
            value = value + step - 8;
        }

        return new String(out, 0).intern();
    }
}
