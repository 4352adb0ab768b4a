/*
 * Static helpers for notifications. One is a Builder subclass with the small icon preset; the
 * other, addAction, attaches a button whose PendingIntent starts context's own class as a service
 * with the given action.
 */
package app.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Builds the app's notifications.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /** Notification.Builder that starts with the app icon, which a notification must have. */
    public static class NotificationBuilder extends Notification.Builder {
        public NotificationBuilder(Context context) {
            super(context);
            setSmallIcon(R.drawable.icon);
        }
    }

    /**
     * Adds a button that sends action to the service that builds the notification (context's own
     * class).
     */
    public static void addAction(Notification.Builder builder, Context context, int icon, int title, String action) {
        Intent intent = new Intent(action);
        // context's runtime class is the target, so the caller must be a Service component
        // declared for the app.
        intent.setClass(context, context.getClass());
        // PendingIntents are matched with Intent.filterEquals, which includes the action. Each
        // action therefore gets its own PendingIntent even with request code 0, and the same
        // action reuses the existing one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        builder.addAction(icon, context.getText(title), pendingIntent);
    }
}
