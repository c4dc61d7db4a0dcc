/*
 * The app's shared helpers: the daily reminder (stored minute, alarm, notification permission),
 * trace section names and the joining rules of coroutine contexts.
 */
package common;

import app.platform.Compat;

import cn.daldaria.yige_ledger.DailyReminder;

import coroutine.ContextElement;
import coroutine.ContextFolder;
import coroutine.CoroutineContext;
import coroutine.EmptyContext;
import coroutine.Key;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

import runtime.Checks;

public class Support {

    public Support(int kind) {
    }

    /**
     * -1 removes the stored minute and cancels the alarm; a minute of the day is stored and its
     * alarm set. True when a cancel is done, or an alarm is set and notifications are allowed.
     */
    public static boolean scheduleReminder(Context context, int minute) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ledger_reminder", Context.MODE_PRIVATE).edit();
        if (minute == -1) {
            editor.remove("minute").commit();
            scheduleNextReminder(context);
            return true;
        }
        editor.putInt("minute", minute).commit();
        scheduleNextReminder(context);
        return notificationsAllowed(context);
    }

    /**
     * Sets the alarm at the stored minute's next occurrence (today if still ahead, else
     * tomorrow), or cancels it when no minute is stored.
     */
    public static void scheduleNextReminder(Context context) {
        int minute = context.getSharedPreferences("ledger_reminder", Context.MODE_PRIVATE).getInt("minute", -1);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent daily = new Intent(context, DailyReminder.class).setAction("cn.daldaria.ledger.DAILY");
        PendingIntent pending = PendingIntent.getBroadcast(context, 90, daily,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (minute < 0) {
            alarms.cancel(pending);
            return;
        }
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, minute / 60);
        next.set(Calendar.MINUTE, minute % 60);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pending);
    }

    /**
     * Notifications are on for the app and the reminder channel, where it exists, is not muted.
     */
    public static boolean notificationsAllowed(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!manager.areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationChannel channel = Compat.getReminderChannel(manager);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static String sectionName(String name) {
        return name;
    }

    public static CoroutineContext plusContext(CoroutineContext self, CoroutineContext other) {
        Checks.checkNotNullParam(other, "context");
        if (other == EmptyContext.INSTANCE) {
            return self;
        }
        return (CoroutineContext) other.fold(self, new ContextFolder(1));
    }

    public static CoroutineContext minusKeyOf(ContextElement element, Key key) {
        Checks.checkNotNullParam(key, "key");
        return Checks.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
    }
}
