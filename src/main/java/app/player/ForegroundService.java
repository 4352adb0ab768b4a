/*
 * Tracks whether the service has been promoted to the foreground, and picks how to show a
 * notification from that. The first showForeground calls startForeground with id 1; later calls
 * post through NotificationManager with the same id 1, so an update replaces the shown
 * notification instead of adding one. Any subclass that calls stopForeground must also clear
 * isForeground, as PlaybackService does, or the next showForeground would skip startForeground.
 */
package app.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;

public abstract class ForegroundService extends Service {

    @Override
    public void onDestroy() {
        isForeground = false;
        super.onDestroy();
    }

    /** True when the service is running as a foreground service */
    boolean isForeground = false;

    private static final byte[] encodedBytes = {6, 90, 9, -109, -3, 1, -15, -7, -1, -10, -6, 15,
            -15, 2, -5};

    private static int seed = 44;

    protected final void postNotification(Notification notification) {
        // Decode the system service name from the byte table
        int offset = encodedBytes[5] - 1;
        byte[] table = encodedBytes;
        int index = 3 - offset * 3;
        int length = 12 - offset * 4;
        int value = 110 - offset * 2;
        int pos = 0;
        byte[] decoded = new byte[length];
        if (table == null) {
            value = length + index + 4;
        }
        // Each next byte is the previous one plus the next table entry plus 4; the decoded name
        // goes to getSystemService and the result is cast to NotificationManager.
        while (true) {
            decoded[pos++] = (byte) value;
            if (pos == length) {
                break;
            }
            index++;
            value = value + table[index] + 4;
        }
        String notificationServiceName = new String(decoded, 0).intern();

        NotificationManager manager = (NotificationManager) getSystemService(notificationServiceName);
        int notificationId = 1;
        manager.notify(notificationId, notification);
    }

    public final void showForeground(Notification notification) {
        if (isForeground) {
            postNotification(notification);
        } else {
            startForeground(1, notification);
            isForeground = true;
        }
    }

}
