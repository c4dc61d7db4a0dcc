/*
 * Stand-in for androidx's notification builder under the name the code uses, which no registry
 * serves; build() hands on to android.app.Notification.Builder. Notifications go to the app's one
 * channel, "ledger_reminders".
 */
package notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationBuilder {
    public final Context context;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public Notification build() {
        Notification built = new Notification.Builder(context, "ledger_reminders")
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .build();
        built.flags |= notification.flags;
        return built;
    }
}
