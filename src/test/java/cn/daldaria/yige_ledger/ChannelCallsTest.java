/*
 * Robolectric tests of the channel methods the Dart side calls on the main activity: canNotify,
 * remind, notificationSettings, open, save and share, plus the busy and not-implemented replies.
 * DartSide.start() builds the activity before each test. call() sends a method and records its
 * reply, and pick() answers the pending document picker. settle() is called after a permission
 * result and before its reply is read. pendingRequest holds the one waiting system call until a
 * pick or permission answer clears it.
 */
package cn.daldaria.yige_ledger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {
    /**
     * Used both to grant the permission and to check which permission the activity asked for.
     */
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DartSide dart;

    @Before
    public void startApp() {
        dart = DartSide.start();
    }

    private AlarmManager alarms() {
        return (AlarmManager) dart.activity.getSystemService(Context.ALARM_SERVICE);
    }

    private Intent started() {
        return shadowOf(dart.activity).getNextStartedActivity();
    }

    @Test
    public void canNotifyFollowsTheNotificationSettingEvenWhileACallIsPending() {
        // The first canNotify also creates the ledger_reminders channel. A pending open does not
        // block it, and it turns false once notifications are disabled.
        assertEquals(true, dart.call("canNotify", null).value);
        assertNotNull(dart.activity.getSystemService(NotificationManager.class).getNotificationChannel("ledger_reminders"));
        dart.call("open", null);
        shadowOf(dart.activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, dart.call("canNotify", null).value);
        assertTrue(dart.answered);
    }

    @Test
    public void remindWithTheGrantStoresTheMinuteAndSetsTheAlarm() {
        shadowOf(dart.activity.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        // With the grant, minute 480 (08:00) is stored and an alarm is set; -1 then removes the
        // key, cancels the alarm and still replies true.
        assertEquals(true, dart.call("remind", Map.of("minute", 480)).value);
        assertEquals(480, dart.activity.getSharedPreferences("ledger_reminder", 0).getInt("minute", -1));
        assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());

        assertEquals(true, dart.call("remind", Map.of("minute", -1)).value);
        assertFalse(dart.activity.getSharedPreferences("ledger_reminder", 0).contains("minute"));
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
    }

    @Test
    public void remindWithoutTheGrantRepliesAfterThePermissionAnswer() {
        // Without the grant the call stays unanswered while POST_NOTIFICATIONS is requested. A
        // grant result of 0 (PERMISSION_GRANTED) replies true, sets the alarm and clears
        // pendingRequest; -1 (PERMISSION_DENIED) replies false.
        dart.call("remind", Map.of("minute", 480));
        assertFalse(dart.answered);
        assertEquals(POST_NOTIFICATIONS, shadowOf(dart.activity).getLastRequestedPermission().requestedPermissions[0]);
        dart.activity.onRequestPermissionsResult(4171, new String[]{POST_NOTIFICATIONS}, new int[]{0});
        dart.settle();
        assertEquals(true, dart.value);
        assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());
        assertNull(dart.activity.pendingRequest);

        dart.call("remind", Map.of("minute", 600));
        dart.activity.onRequestPermissionsResult(4171, new String[]{POST_NOTIFICATIONS}, new int[]{-1});
        dart.settle();
        assertEquals(false, dart.value);
    }

    @Test
    public void remindOutsideTheDayIsUnavailable() {
        // Valid minutes run from 0 to 1439, with -1 meaning cancel, so 1440 and -2 are refused as
        // unavailable without starting a permission request.
        assertEquals("unavailable", dart.call("remind", Map.of("minute", 1440)).code);
        assertEquals("unavailable", dart.call("remind", Map.of("minute", -2)).code);
        assertNull(dart.activity.pendingRequest);
    }

    @Test
    public void notificationSettingsOpensTheAppsPage() {
        // The reply is null and comes at once, while the settings page opens for the app's
        // package.
        assertTrue(dart.call("notificationSettings", null).answered);
        assertNull(dart.value);
        Intent intent = started();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals("cn.daldaria.ledger", intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void openRepliesWithThePickedFilesBytes() throws Exception {
        File file = folder.newFile("backup.json");
        Files.write(file.toPath(), "{\"days\":[]}".getBytes());
        dart.call("open", null);
        assertEquals("android.intent.action.OPEN_DOCUMENT", started().getAction());
        // Answering the picker with a file's URI replies with that file's bytes; a null URI, as
        // from a cancelled picker, replies null and clears the pending call.
        assertArrayEquals("{\"days\":[]}".getBytes(), (byte[]) dart.pick(Uri.fromFile(file)).value);

        dart.call("open", null).pick(null);
        assertTrue(dart.answered);
        assertNull(dart.value);
        assertNull(dart.activity.pendingRequest);
    }

    @Test
    public void openTakesAtMost64Megabytes() throws Exception {
        File file = folder.newFile("big.json");
        try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
            // 67108864 bytes is exactly 64 × 1024 × 1024 and is read in full; one byte more fails
            // with code document and the size-limit message.
            big.setLength(67108864);
        }
        assertEquals(67108864, ((byte[]) dart.call("open", null).pick(Uri.fromFile(file)).value).length);
        try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
            big.setLength(67108865);
        }
        dart.call("open", null).pick(Uri.fromFile(file));
        assertEquals("document", dart.code);
        assertEquals("备份文件超过 64 MB，无法读取", dart.message);
    }

    @Test
    public void saveWritesThePickedDocument() throws Exception {
        File file = folder.newFile("ledger.json");
        // save opens CREATE_DOCUMENT titled with the filename, writes the bytes to the picked
        // document and replies true. A cancelled pick replies false, and a text/plain mime is
        // refused as unavailable.
        dart.call("save", Map.of("bytes", "{}".getBytes(), "filename", "ledger.json", "mime", "application/json"));
        Intent intent = started();
        assertEquals("android.intent.action.CREATE_DOCUMENT", intent.getAction());
        assertEquals("ledger.json", intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(true, dart.pick(Uri.fromFile(file)).value);
        assertArrayEquals("{}".getBytes(), Files.readAllBytes(file.toPath()));

        dart.call("save", Map.of("bytes", new byte[1], "filename", "a.png", "mime", "image/png")).pick(null);
        assertEquals(false, dart.value);
        assertEquals("unavailable", dart.call("save", Map.of("bytes", new byte[1], "filename", "a.txt", "mime", "text/plain")).code);
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        // The directory part of the filename is dropped and a prefix is added, so the cached
        // export's name ends in -month.png. It is shared through a chooser with a read grant on a
        // FileProvider URI; a jpg name is refused as unavailable.
        dart.call("share", Map.of("filename", "dir/month.png", "bytes", new byte[]{1, 2, 3}));
        assertTrue(dart.answered);
        assertNull(dart.value);
        File[] exported = new File(dart.activity.getCacheDir(), "exports").listFiles();
        assertEquals(1, exported.length);
        assertTrue(exported[0].getName().endsWith("-month.png"));

        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.daldaria.ledger.exports", uri.getAuthority());
        try (InputStream in = dart.activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        assertEquals("unavailable", dart.call("share", Map.of("filename", "month.jpg", "bytes", new byte[1])).code);
    }

    @Test
    public void aSecondSystemCallIsBusyAndAnUnknownOneNotImplemented() {
        // While open waits for its pick, save is answered busy. The null pick frees the slot, and
        // an unknown method replies not implemented.
        dart.call("open", null);
        assertEquals("busy", dart.call("save", Map.of()).code);
        dart.pick(null);
        assertTrue(dart.call("backup", null).notImplemented);
    }
}
