/*
 * Robolectric tests of ActivityTracker with a WindowDevice as its window host. They check four
 * things: attach registers an activity's window with the device once; a layout the device reports
 * reaches every request made for that activity and is replayed to later requests; a non-activity
 * context or a null host gets an empty layout at once; and detach releases a window only when no
 * entry still names its activity. The target runs each task inline, so every callback has landed
 * in its list before the next assertion.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import collections.EmptyValue;

import device.WindowDevice;

import java.util.ArrayList;
import java.util.List;

import layout.Value;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import threading.Target;

import ui.Request;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    /**
     * Runs each task on the calling thread, so delivered layouts are visible to the very next
     * assertion.
     */
    private final Target target = Runnable::run;
    private final WindowDevice device = new WindowDevice();
    private final ActivityTracker tracker = new ActivityTracker(device);

    private static Activity shown() {
        // setup() takes the activity through create, start, resume and visible, so its window
        // already has a token when attach runs.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void attachRegistersTheWindowOnceAndReplaysTheLastLayout() {
        Activity activity = shown();
        assertTrue(activity.getWindow().getAttributes().token != null);
        List<Value> first = new ArrayList<>();
        tracker.attach(activity, target, first::add);
        assertEquals(List.of(activity), device.attached);
        // Nothing has been reported yet, so attach has no stored layout to replay to the new
        // request.
        assertTrue(first.isEmpty());

        List<Value> waiting = new ArrayList<>();
        tracker.attach(activity, target, waiting::add);
        assertTrue(waiting.isEmpty());

        Value layout = new Value(List.of("hinge"));
        // Both requests made for this activity receive the one reported layout.
        device.reportLayout(activity, layout);
        assertEquals(List.of(layout), first);
        assertEquals(List.of(layout), waiting);

        List<Value> later = new ArrayList<>();
        tracker.attach(activity, target, later::add);
        // The third request gets the stored layout immediately, and the device still lists the
        // window once because it was already registered.
        assertEquals(List.of(layout), later);
        assertEquals(1, device.attached.size());
    }

    @Test
    public void anotherContextOrNoHostGetsAnEmptyLayoutAtOnce() {
        List<Value> got = new ArrayList<>();
        // The Application is not an Activity and the second tracker has no host, so each request
        // gets one layout whose features are the EmptyValue singleton, and the device registers
        // nothing.
        tracker.attach(RuntimeEnvironment.getApplication(), target, got::add);
        new ActivityTracker(null).attach(shown(), target, got::add);
        assertEquals(2, got.size());
        assertSame(EmptyValue.instance, got.get(0).features);
        assertSame(EmptyValue.instance, got.get(1).features);
        assertTrue(device.attached.isEmpty());
    }

    @Test
    public void aWindowWithoutATokenIsRegisteredOnceAttached() {
        // create() alone leaves the window without a token, so attach cannot register it yet; it
        // is registered only after visible() attaches the decor view.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        assertNull(activity.getWindow().getAttributes().token);
        tracker.attach(activity, target, value -> { });
        assertTrue(device.attached.isEmpty());
        controller.start().resume().visible();
        assertEquals(List.of(activity), device.attached);
    }

    @Test
    public void detachReleasesAnActivityOnlyWhenNoEntryNamesIt() {
        Activity activity = shown();
        Activity other = shown();
        Request both = value -> { };
        Request second = value -> { };
        tracker.attach(activity, target, both);
        tracker.attach(other, target, both);
        tracker.attach(activity, target, second);

        // Removing both drops its two entries, but the request second still names activity, so
        // only other is released.
        tracker.detach(both);
        assertEquals(List.of(activity), device.attached);
        tracker.detach(second);
        assertTrue(device.attached.isEmpty());
        assertTrue(tracker.entries.isEmpty());
    }

    @Test
    public void detachWaitsWhileAttachHoldsTheLock() throws InterruptedException {
        Activity activity = shown();
        Request request = value -> { };
        tracker.attach(activity, target, request);
        Thread detaching = new Thread(() -> tracker.detach(request));
        // The test thread holds the static lock, and the loop spins until the detaching thread is
        // queued on it or has ended. This shows that detach blocks and leaves the device unchanged
        // until the lock is released.
        ActivityTracker.lock.lock();
        try {
            detaching.start();
            while (detaching.isAlive() && !ActivityTracker.lock.hasQueuedThread(detaching))
                Thread.yield();
            assertEquals(List.of(activity), device.attached);
        } finally {
            ActivityTracker.lock.unlock();
        }
        detaching.join();
        assertTrue(device.attached.isEmpty());
    }
}
