/*
 * Builds the foreground notification for downloads and reacts to download events that the base
 * service reports. buildNotification makes an ongoing notification whose tap opens ContextProvider
 * with notificationAction, which is the package name followed by a suffix that decode computes
 * once when the class loads. When an error arrives, the base class handles it first, and only a
 * NO_SPACE_AVAILABLE error then shows a long toast. When a task finishes, the base class runs
 * first and the result file is then passed to the media scanner.
 */
package app.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.Toast;


public class DownloadService extends BaseDownloadService {
    private static final byte[] encodedBytes = {119, -25, 105, 84, 57, 8, 23, -5, 12, 5, -58, 43, -5, 13, 14, 14, -21, 17, 14, -3, 4, 9, -8, 9, 21};
    /**
     * Static initializers run in source order, so encodedBytes must stay declared above this
     * field, because decode reads it while this field is being set.
     */
    public static final String notificationAction = AppContext.packageName + decode().intern();
    private static int seed = 210;

    @Override
    protected final Notification buildNotification(DownloadTask task) {
        NotificationHelper.NotificationBuilder builder = new NotificationHelper.NotificationBuilder(this);
        builder.setSmallIcon(R.drawable.ic_download);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

        Intent intent = new Intent(this, ContextProvider.class);
        intent.setAction(DownloadService.notificationAction);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        builder.setContentIntent(pIntent);
        builder.setContentTitle(getString(R.string.app_name));
        // The active task count is formatted into the string resource, so the text shows how many
        // downloads are running when the notification is built.
        builder.setContentText(getString(R.string.active_downloads, task.getActiveCount()));
        builder.setNumber(0);
        // An ongoing notification cannot be swiped away by the user while the service shows it.
        builder.setOngoing(true);

        return builder.build();
    }

    @Override
    public final void onDownloadError(DownloadTask task, DownloadResult result, DownloadError error) {
        super.onDownloadError(task, result, error);

        // Errors other than NO_SPACE_AVAILABLE get no user feedback beyond what the base class
        // does.
        switch (error) {
            case NO_SPACE_AVAILABLE:
                Toast.makeText(this, R.string.no_space_available, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public final void onTaskDone(DownloadTask task, DownloadResult result) {
        super.onTaskDone(task, result);
        // Runs after the base class so that the finished file is handed to the media scanner only
        // once the task is complete.
        MediaStoreHelper.scanFile(this, result.file);
    }

    // Decodes the obfuscated action suffix from the byte table.
    private static String decode() {
        // index is incremented before each read, so the first table byte used is data[4]. The loop
        // writes 22 bytes: the first is the starting value, and each later one adds the next table
        // byte minus 6. Tracing it, the reads cover data[4] through data[24], the last entry of
        // the 25-byte table, and data[0..3] are never read.
        int index = 3;
        byte[] data = encodedBytes;
        int pos = -1;
        int value = 46;
        byte[] out = new byte[22];
        if (data == null) {
            value = 21 + 46 - 6;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == 21) {
                return new String(out, 0);
            }
            value = value + data[index] - 6;
        }
    }
}
