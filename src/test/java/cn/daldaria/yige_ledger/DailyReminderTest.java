/*
 * Tests the daily reminder under Robolectric, plus the cleanup of cached exports at app start.
 * Each reminder test goes through fireReminderNow: it stores a reminder, delivers the earliest
 * scheduled alarm through the shadow alarm manager, and drains the main looper. The tests then
 * check the posted notification and the alarm that was set again. The last test backdates two
 * files in the cache's exports folder and starts MainActivity through DartSide.
 */
package cn.daldaria.yige_ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import common.Support;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * The shadow lets the tests read and fire scheduled alarms instead of waiting on real time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Sets the reminder at the current minute and fires its alarm; returns the next alarm's delay. */
    private long fireReminderNow() {
        Calendar now = Calendar.getInstance();
        // Passes the current time as a minute of the day, for example 14:05 gives 14 * 60 + 5 =
        // 845.
        Support.scheduleReminder(app, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Runs the work that alarm delivery posted to the main thread, so the notification and the
        // next alarm exist before anything reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Measured against the current clock, so this is the time left until the alarm that firing
        // set again.
        return alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
    }

    @Test
    public void theAlarmPostsTheReminderAndSetsTheNextOneADayLater() {
        long delay = fireReminderNow();
        // The window checks that the next alarm lies about a day ahead, not at the minute that
        // just fired.
        assertTrue(delay > 22 * 3600_000L && delay <= 25 * 3600_000L);

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("一格记账", shadowOf(posted).getContentTitle());
        assertEquals("给今天留一格，记下今天的收支吧。", shadowOf(posted).getContentText());
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withNotificationsOffNothingIsPostedButTheNextAlarmIsSet() {
        shadowOf(notifications).setNotificationsEnabled(false);
        // With notifications off the call returns false, yet the next line shows the alarm still
        // fires and is set again.
        assertFalse(Support.scheduleReminder(app, 480));
        assertTrue(fireReminderNow() > 23 * 3600_000L);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void noStoredMinuteOrAnotherActionPostsNothing() {
        // Runs before any minute is stored, so the receiver has nothing to schedule.
        new DailyReminder().onReceive(app, new Intent("cn.daldaria.ledger.DAILY"));
        assertNull(alarms.peekNextScheduledAlarm());
        // Stores 480, which is 08:00, under the key the receiver reads, so that only the unknown
        // action keeps the next call from posting.
        app.getSharedPreferences("ledger_reminder", 0).edit().putInt("minute", 480).commit();
        new DailyReminder().onReceive(app, new Intent("cn.daldaria.ledger.OTHER"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void startingTheAppDeletesExportsOlderThanADay() throws Exception {
        File exports = new File(app.getCacheDir(), "exports");
        exports.mkdirs();
        File old = new File(exports, "old.png");
        File recent = new File(exports, "recent.png");
        old.createNewFile();
        recent.createNewFile();
        // The two ages, 25 h and 23 h, sit on either side of the one-day cutoff.
        old.setLastModified(System.currentTimeMillis() - 25 * 3600_000L);
        recent.setLastModified(System.currentTimeMillis() - 23 * 3600_000L);
        // start waits for the activity's background thread, so the deletion is done before the
        // checks.
        DartSide.start();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
