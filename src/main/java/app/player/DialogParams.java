/*
 * Holds the context a notice is built with. title and message start null, and notificationId
 * starts at 2.
 */
package app.player;

import android.content.Context;

/**
 * Title and message of a notice. notificationId is the notification id it is posted under, apart from the
 * foreground notification (id 1).
 */
public final class DialogParams {
    final Context context;
    CharSequence title;
    CharSequence message;
    int notificationId = 2;

    public DialogParams(Context context) {
        this.context = context;
    }
}
