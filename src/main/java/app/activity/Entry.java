/*
 * One attach of ActivityTracker: the activity, the caller's target and request, and the last
 * layout reported for it.
 */
package app.activity;

import android.app.Activity;

import layout.Value;

import threading.Target;

import ui.Request;

public final class Entry {
    public final Activity activity;
    public final Target target;
    public final Request request;
    public Value result;

    public Entry(Activity activity, Target target, Request request) {
        this.activity = activity;
        this.target = target;
        this.request = request;
    }
}
