package app.player;

import java.lang.reflect.Method;

/**
 * Finds a tab fragment in the activity's fragment manager by the tag that a pager gives its pages.
 * The tag comes from a private static TabAdapter method looked up by reflection with an int and a
 * long parameter. If that lookup or call fails, the tag is built by hand from a decoded prefix,
 * the view id, a decoded separator and the item id.
 */
public final class FragmentLookup {
    /**
     * Delta table read by decodeString; single elements also feed its arguments in buildTag.
     */
    private static final byte encodedTag[] = { 69, -78, 82, 109, -12, 10, -6, -31, 44, -17, 6, 6, -8, 9, 6, -38,
            19, 12, -8, 13, -10, 14, -3, -6, -5, -42, 57, 4, -14, 11, -17, 5, -3, 13, -56 };
    private static int tagSeed = 125;

    public static BaseFragment findFragment(AppContext activity, TabPager pager, long itemId) {
        // Returns null when no fragment carries the tag, for example a page not yet created.
        return activity.fragmentManager.findFragmentByTag(buildTag(pager.getId(), itemId));
    }

    /**
     * Any exception from the reflective path, including a missing method, falls through to the
     * manual tag.
     */
    static String buildTag(int viewId, long itemId) {
        String tag;
        try {
            int i = -encodedTag[9];
            Method method = TabAdapter.class.getDeclaredMethod(decodeString(-1, i, i - 2).intern(),
                int.class, long.class);
            method.setAccessible(true);
            tag = (String) method.invoke(null, viewId, itemId);
        } catch (Exception ex) {
            // Build the tag by hand when the reflective call is not available
            tag = decodeString(encodedTag[21], encodedTag[19], encodedTag[19] + 3).intern() + viewId
                + decodeString(30, 0, 0).intern() + itemId;
        }

        return tag;
    }

    // Decodes a string from the byte table.
    private static String decodeString(int key, int decrement, int k) {
        // The output length is k+1 and the first byte is decrement*3+58; source starts at key+4
        // and is incremented before each read, so the first delta added is table[key+5].
        byte[] table = encodedTag;
        int source = key + 4;
        int length = k + 1;
        int index = 0;
        int value = decrement * 3 + 58;
        byte[] result = new byte[length];
        if (table == null) {
            value += source;
        }
        while (true) {
            int current = index;
            source++;
            index++;
            result[current] = (byte) value;
            if (index == length) {
                return new String(result, 0);
            }
            value += table[source];
        }
    }

}
