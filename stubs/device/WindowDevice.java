/*
 * Stand-in for the device's window extension (a device is not part of this project): it keeps the
 * listener and the activities whose windows are attached, and hands each layout its caller
 * reports to the listener.
 */
package device;

import android.app.Activity;
import android.os.IBinder;

import app.activity.WindowHost;

import functions.BinaryFunction;

import java.util.ArrayList;
import java.util.List;

import layout.Value;

public final class WindowDevice implements WindowHost {
    public final List<Activity> attached = new ArrayList<>();
    public BinaryFunction listener;

    @Override
    public void addListener(BinaryFunction listener) {
        this.listener = listener;
    }

    @Override
    public void attachWindow(IBinder token, Activity activity) {
        attached.add(activity);
    }

    @Override
    public void detachActivity(Activity activity) {
        attached.remove(activity);
    }

    public void reportLayout(Activity activity, Value layout) {
        listener.invoke(activity, layout);
    }
}
