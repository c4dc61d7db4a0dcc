package app.activity;

import android.app.Activity;
import android.os.IBinder;

import functions.BinaryFunction;

/**
 * The window extension's calls: the listener gets (activity, layout) for each reported layout.
 */
public interface WindowHost {
    void addListener(BinaryFunction listener);

    void attachWindow(IBinder token, Activity activity);

    void detachActivity(Activity activity);
}
