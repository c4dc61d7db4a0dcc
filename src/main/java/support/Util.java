/*
 * Helpers of the method handlers: closing a stream after a failure, and the canNotify answer.
 */
package support;

import app.platform.Compat;

import common.Support;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.io.Closeable;

public final class Util {
    private Util() {
    }

    /**
     * Closes the stream; a failure to close is added to the given throwable as suppressed.
     */
    public static void closeQuietly(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    /**
     * Makes sure the reminder channel exists, then tells whether reminders may be shown.
     */
    public static Boolean channelFor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Compat.getReminderChannel(manager) == null) {
                manager.createNotificationChannel(Compat.createReminderChannel());
            }
        }
        return Support.notificationsAllowed(context);
    }
}
