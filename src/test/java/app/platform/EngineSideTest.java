/*
 * Robolectric tests of engine-facing helpers: LocaleManager sending locales over a channel and
 * answering string lookups, locale-tag parsing, the handled flag of key-event replies,
 * TaskRunner's kinds over a SerialQueue, a Dispatcher, the process lifecycle owner, the engine and
 * a platform object, the Compat helpers, and Tracing's title limit. Each test builds its own
 * objects and checks their state after synchronous runs, so no test depends on another.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import channel.Channel;
import channel.PluginBinding;

import dispatch.Dispatcher;

import engine.Engine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import locale.LocaleManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

import serial.SerialQueue;

import tracing.Tracing;

import ui.AutofillTarget;

import work.Task;

@RunWith(RobolectricTestRunner.class)
public class EngineSideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void localeManagerSendsLocalesAndLooksUpStrings() {
        Channel channel = new Channel(new Engine(), "flutter/localization");
        PluginBinding binding = new PluginBinding(channel);
        LocaleManager manager = new LocaleManager(app, binding);
        Configuration config = new Configuration();
        config.setLocales(new LocaleList(Locale.forLanguageTag("en-US"), Locale.forLanguageTag("zh-Hant-TW")));
        manager.sendLocales(config);
        // Each locale is sent as four strings, language, country, script and variant, with empty
        // strings for absent parts: en-US gives "en","US","","" and zh-Hant-TW gives
        // "zh","TW","Hant","".
        assertEquals("setLocale", channel.sent.get(0)[0]);
        assertEquals(Arrays.asList("en", "US", "", "", "zh", "TW", "Hant", ""), channel.sent.get(0)[1]);

        // A lookup with a locale tag and one with a null tag both return the same app_name text; a
        // key with no string resource returns null.
        assertEquals("一格记账", binding.handler.invoke("app_name", "zh_CN"));
        assertEquals("一格记账", binding.handler.invoke("app_name", null));
        assertNull(binding.handler.invoke("no_such_string", "en"));
    }

    @Test
    public void parseLocaleReadsScriptAndRegion() {
        // Underscores work as separators, a numeric region such as 419 is kept as the country, and
        // a bare language leaves the country empty.
        Locale traditional = LocaleManager.parseLocale("zh_Hant_TW");
        assertEquals("Hant", traditional.getScript());
        assertEquals("TW", traditional.getCountry());
        assertEquals("419", LocaleManager.parseLocale("es-419").getCountry());
        assertEquals("", LocaleManager.parseLocale("en").getCountry());
    }

    @Test
    public void keyEventReplyReadsTheHandledFlag() throws Exception {
        List<Boolean> completed = new ArrayList<>();
        // Only a reply whose JSON has handled set to true completes with true; a null reply or one
        // without the key completes with false.
        ReminderMethodHandler handler = new ReminderMethodHandler(new ReminderMethodHandler((ui.KeyEventReply) completed::add));
        handler.onReceive(new JSONObject("{\"handled\": true}"));
        handler.onReceive(null);
        handler.onReceive(new JSONObject("{\"other\": true}"));
        assertEquals(Arrays.asList(true, false, false), completed);
    }

    @Test
    public void serialQueueRunsOneTaskAtATimeUntilEmpty() {
        ArrayDeque<Runnable> scheduled = new ArrayDeque<>();
        SerialQueue serial = new SerialQueue(scheduled::add);
        List<String> ran = new ArrayList<>();
        serial.tasks.add((Runnable) () -> ran.add("a"));
        serial.tasks.add((Runnable) () -> ran.add("b"));
        serial.tasks.add((Runnable) () -> ran.add("c"));
        // One run executes only the first task and hands the next run to the executor, so draining
        // the scheduled deque runs b and c one per run.
        new TaskRunner(2, serial).run();
        assertEquals(Arrays.asList("a"), ran);
        while (!scheduled.isEmpty()) {
            scheduled.poll().run();
        }
        assertEquals(Arrays.asList("a", "b", "c"), ran);

        serial.tasks.add((Runnable) () -> ran.add("d"));
        // With running already set, a run does nothing, so d stays queued and the count stays at
        // three.
        serial.running.set(true);
        new TaskRunner(2, serial).run();
        assertEquals(3, ran.size());
    }

    @Test
    public void dispatcherRunsQueuedTasksOnlyWhileNoneIsActive() {
        Dispatcher dispatcher = new Dispatcher();
        List<String> ran = new ArrayList<>();
        dispatcher.queue.add(new Task(() -> ran.add("a")));
        dispatcher.active = new Object();
        // While active is non-null the queue is left alone; once it is cleared, one run executes
        // every queued task in order and empties the queue.
        new TaskRunner(1, dispatcher).run();
        assertTrue(ran.isEmpty());
        dispatcher.queue.add(new Task(() -> ran.add("b")));
        dispatcher.active = null;
        new TaskRunner(1, dispatcher).run();
        assertEquals(Arrays.asList("a", "b"), ran);
        assertTrue(dispatcher.queue.isEmpty());
    }

    @Test
    public void lifecycleRunnerSendsPauseThenStop() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        // With no resumed count the owner dispatches pause and stop and drops to CREATED; with
        // resumedCounter at 1 it stays RESUMED and sends no stop.
        new TaskRunner(4, owner).run();
        assertEquals(Lifecycle.State.CREATED, owner.registry.getCurrentState());
        assertTrue(owner.pauseSent);
        assertTrue(owner.stopSent);

        ProcessLifecycleOwner resumed = new ProcessLifecycleOwner();
        resumed.registry.setCurrentState(Lifecycle.State.RESUMED);
        resumed.resumedCounter = 1;
        new TaskRunner(4, resumed).run();
        assertEquals(Lifecycle.State.RESUMED, resumed.registry.getCurrentState());
        assertFalse(resumed.stopSent);
    }

    @Test
    public void fontPrefetchAndTheDefaultKind() {
        Engine engine = new Engine();
        // Kind 3 on an Engine prefetches fonts exactly once; kind 7 on the platform object leaves
        // last false.
        new TaskRunner(3, engine).run();
        assertEquals(1, engine.host.fonts.prefetches);
        io.flutter.plugin.platform.j_2 platform = new io.flutter.plugin.platform.j_2();
        new TaskRunner(7, platform).run();
        assertEquals(false, platform.last);
    }

    @Test
    public void compatHelpers() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // No reminder channel exists until one is created, and the created channel has default
        // importance.
        assertNull(Compat.getReminderChannel(manager));
        manager.createNotificationChannel(Compat.createReminderChannel());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, Compat.getReminderChannel(manager).getImportance());

        AutofillTarget view = new AutofillTarget(app);
        Compat.markImportantForAutofill(view);
        // 1 is IMPORTANT_FOR_AUTOFILL_YES, and LanguageRange lowercases the tag, so zh-CN becomes
        // zh-cn.
        assertEquals(1, view.getImportantForAutofill());
        assertTrue(Compat.srgbColorSpace().isSrgb());
        assertEquals("zh-cn", Compat.languageRange("zh-CN").getRange());
    }

    @Test
    public void tracingShortensLongTitles() {
        Tracing.beginTrace("sync");
        assertEquals("sync", ShadowTrace.getCurrentSections().peek());
        String longTitle = "x".repeat(200);
        // A 200-character title is cut to 124 characters plus "...", which keeps it within the
        // platform's 127-character limit for section names; a 123-character title passes through
        // unchanged.
        Tracing.beginTrace(longTitle);
        assertEquals("x".repeat(124) + "...", ShadowTrace.getCurrentSections().peek());
        assertEquals(longTitle.substring(0, 123), Tracing.truncate(longTitle.substring(0, 123)));
    }
}
