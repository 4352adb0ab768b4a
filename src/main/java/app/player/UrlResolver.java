package app.player;

/**
 * Registry of TrackSource implementations with a lookup by source name. findByName scans the array
 * in order and returns the first case-insensitive match, or throws an Exception whose message
 * decodeName builds from the byte table.
 */
public final class UrlResolver {
    private static final byte[] obfuscatedBytes;
    private static int seed;
    /**
     * Order matters: when two sources share a name, the earlier one wins.
     */
    static final TrackSource[] typeRegistry;

    static {
        obfuscatedBytes = new byte[] { 78, 106, 88, 65, -37, 75, -73, -13, 3, -6, -9, 5, 65, -74, -13,
            -10, 3, 6 };
        seed = 193;
        typeRegistry = new TrackSource[] {
            new JsonSongSource(), new HtmlSearchApi(), new ListSearchApi(), new SearchApi(),
            new SongSearchProvider(), new DelayedTrackSource(),
            new SearchTrackSource(), new HtmlSearchProvider(), new JsonSearchProvider()
        };
    }

    public UrlResolver() {
    }

    public static TrackSource findByName(String name)
            throws Exception {
            TrackSource source;
            for (int i = 0; i < typeRegistry.length; i++) {
                source = typeRegistry[i];
                // A null name throws a NullPointerException here rather than the lookup exception.
                if (name.equalsIgnoreCase(source.getSourceName())) {
                    return source;
                }

            }
            throw new Exception(decodeName().intern());
    }

    // Decodes the error message from the byte table.
    private static String decodeName() {
        // Always yields 15 bytes: the first is 78, and each later one adds -table[source]-4 with
        // source running from 4 to 17.
        int index = -1;
        int source = 4;
        int value = 0 + 78;
        byte[] table = obfuscatedBytes;
        byte[] result = new byte[15];
        if (table == null) {
            source++;
            value = 4 + -78 - 4;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == 14) {
                return new String(result, 0);
            }
            byte b = table[source];
            source++;
            value = value + -b - 4;
        }
    }
}
