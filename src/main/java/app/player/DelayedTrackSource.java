/*
 * A TrackSource whose search returns an empty QueueItem after blocking for three seconds; its name
 * is rebuilt from a delta table on each call.
 */
package app.player;

public final class DelayedTrackSource extends TrackSource
{

    private static final byte[] encodedBytes = {
            74, 40, -94, 113, -15, -5, 16, -16, 4, 5, 0, 4, -13, 0, 4, -8
        };

    private static int objectSize = 213;

    @Override
    public final String getSourceName()
    {
        byte base = encodedBytes[10];
        byte[] table = encodedBytes;
        int index = base - 1 + 4;
        int value = base * 2 + 115;
        int length = base * 3 + 13;
        int pos = 0;
        byte[] decoded = new byte[length];

        if (table == null)
        {
            value = value + length + 1;
        }

        // Each next character is the previous one plus the next table byte plus one, and the
        // finished string is interned.
        while (true)
        {
            decoded[pos++] = (byte) value;
            index++;
            if (pos == length)
            {
                return new String(decoded, 0).intern();
            }
            value = value + table[index] + 1;
        }
    }

    @Override
    public final QueueItem fetchSongs(String query, int limit) throws InterruptedException
    {
        QueueItem result = new QueueItem();

        // Query and limit are ignored, and an interrupt during the sleep ends the call with
        // InterruptedException.
        Thread.sleep(3000L);

        return result;
    }

}
