/*
 * Stand-in for androidx's notification manager compat under the name the code uses, which no
 * registry serves; it hands on to android.app.NotificationManager.
 */
package notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class Notifier {
    public final NotificationManager manager;

    public Notifier(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void post(Notification notification) {
        manager.notify(1, notification);
    }
}
