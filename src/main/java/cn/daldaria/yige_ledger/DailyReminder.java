/*
 * Broadcast receiver for the daily reminder. It reads the stored reminder minute, posts a
 * notification that opens MainActivity when the intent action matches and notifications are
 * allowed, and then asks Support to schedule the next reminder.
 */
package cn.daldaria.yige_ledger;

import common.Support;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.daldaria.ledger.R;

import notify.NotificationBuilder;
import notify.Notifier;

import runtime.Checks;

public final class DailyReminder extends BroadcastReceiver {
    @Override
    public final void onReceive(Context ctx, Intent intent) {
        Checks.checkNotNullParam(ctx, "context");
        Checks.checkNotNullParam(intent, "intent");

        // minute of the day; out of range means no reminder is set
        int minute = ctx.getSharedPreferences("ledger_reminder", Context.MODE_PRIVATE).getInt("minute", -1);
        // There are 1440 minutes in a day. This return happens before the try, so the finally
        // block is skipped and no next reminder is scheduled.
        if (minute < 0 || minute >= 1440) {
            return;
        }
        try {
            if (Checks.areEqual(intent.getAction(), "cn.daldaria.ledger.DAILY") && Support.notificationsAllowed(ctx)) {
                Intent launch = new Intent(ctx, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent contentPending = PendingIntent.getActivity(ctx, 91, launch,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationBuilder builder = new NotificationBuilder(ctx);
                builder.notification.icon = R.drawable.ic_reminder;
                builder.contentTitle = "一格记账";
                builder.contentText = "给今天留一格，记下今天的收支吧。";
                builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
                builder.contentIntent = contentPending;
                Notification notification = builder.build();
                Checks.checkNotNullValue(notification, "build(...)");
                new Notifier(ctx).post(notification);
            }
        } catch (SecurityException ignored) {
        } finally {
            // Runs after a post, a skipped post or a SecurityException, so one failed reminder
            // does not stop later ones.
            Support.scheduleNextReminder(ctx);
        }
    }
}
