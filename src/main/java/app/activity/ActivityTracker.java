/*
 * Keeps a list of Entry records that pair an Activity with a Target and a Request, so several
 * callbacks can follow the same activity's window through the host. attach registers the window
 * with the host only for the first entry of an activity and replays the last stored Value to later
 * ones. detach removes every entry of one Request and tells the host to release an activity once
 * no entry names it. Both run under the shared static lock, so the list changes one call at a
 * time.
 */
package app.activity;

import backend.LayoutBackend;

import collections.EmptyValue;

import layout.Value;

import threading.Target;

import ui.Request;

import util.Marker;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class ActivityTracker implements LayoutBackend {

    public static final ReentrantLock lock = new ReentrantLock();
    public static volatile ActivityTracker instance;

    public final WindowHost host;
    /**
     * Holds Entry objects; the copy-on-write list lets the loops below iterate while entries are
     * added or removed without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList entries;

    /**
     * A null host makes attach answer with an empty value and detach do nothing.
     */
    public ActivityTracker(WindowHost host) {
        this.host = host;

        entries = new CopyOnWriteArrayList();

        if (null != host)
            host.addListener(new LocaleListener(0, this));
    }

    /**
     * Non-Activity contexts and a missing host get an immediate Value wrapping EmptyValue;
     * otherwise the request is answered through its Entry, at once when an earlier entry already
     * holds a result.
     */
    @Override
    public final void attach(Context context, Target target, Request request) {
        Activity contextActivity = null;
        if (context instanceof Activity) {
            contextActivity = (Activity) context;
        }

        EmptyValue empty = EmptyValue.instance;
        Object handled = null;

        if (contextActivity != null) {
            ReentrantLock reentrantLock = ActivityTracker.lock;
            reentrantLock.lock();

            try {
                WindowHost extension = host;
                if (extension == null) {
                    request.accept(new Value(empty));
                    return;
                }

                CopyOnWriteArrayList current = this.entries;

                // Whether a callback for this activity is already registered
                boolean registered = false;
                // The scan must run before the new entry is added, or the new entry would always
                // match itself and the window would never be attached.
                if (current == null || !current.isEmpty()) {
                    Iterator iterator = current.iterator();
                    while (iterator.hasNext()) {
                        Entry item = (Entry) iterator.next();
                        if (item.activity.equals(contextActivity)) {
                            registered = true;
                            break;
                        }
                    }
                }

                Entry entry = new Entry(contextActivity, target, request);
                current.add(entry);

                if (registered) {
                    // The first matching entry is the oldest one for this activity; if it has no
                    // result yet, nothing is replayed and the new entry waits.
                    Entry existing = null;
                    Iterator iterator = current.iterator();
                    while (iterator.hasNext()) {
                        Entry item = (Entry) iterator.next();
                        if (contextActivity.equals(item.activity)) {
                            existing = item;
                            break;
                        }
                    }

                    Value last = null;
                    if (existing != null) {
                        last = existing.result;
                    }

                    // Replay the last known value to the new callback
                    if (last != null) {
                        entry.result = last;
                        entry.request.accept(last);
                    }
                } else {
                    // First entry for this activity: a non-null window token means the window is
                    // already attached, so the host can take it now.
                    Window window = contextActivity.getWindow();
                    IBinder token = null;

                    if (window != null) {
                        WindowManager.LayoutParams windowParams = window.getAttributes();
                        if (windowParams != null) {
                            token = windowParams.token;
                        }
                    }

                    if (token != null) {
                        extension.attachWindow(token, contextActivity);
                    } else {
                        // The window has no token yet, so wait until it is attached
                        AttachListener listener = new AttachListener(extension, contextActivity);
                        contextActivity.getWindow().getDecorView().addOnAttachStateChangeListener(listener);
                    }
                }
            } finally {
                reentrantLock.unlock();
            }

            // Any non-null value marks the Activity path as handled, so the fallback below answers
            // only non-Activity contexts.
            handled = Marker.instance;
        }

        if (handled == null) {
            request.accept(new Value(empty));
        }
    }

    /**
     * Matching is by Request identity, so every entry registered with this exact request is
     * dropped, whatever activities those entries name.
     */
    @Override
    public final void detach(Request request) {
        ActivityTracker.lock.lock();
        try {
            if (this.host != null) {
                ArrayList<Entry> remaining = new ArrayList<>();
                for (Entry ref : (CopyOnWriteArrayList<Entry>) entries) {
                    if (ref.request == request)
                        remaining.add(ref);
                }
                entries.removeAll(remaining);

                // Each removed entry is checked against the entries that remain; an activity still
                // named by another request's entry stays attached to the host.
                for (Entry e : remaining) {
                    Activity activity = e.activity;

                    CopyOnWriteArrayList current = this.entries;

                    // The activity is released only when no other callback still uses it
                    boolean inUse = false;
                    if (current == null || !current.isEmpty()) {
                        for (Entry item : (CopyOnWriteArrayList<Entry>) current) {
                            if (item.activity.equals(activity)) {
                                inUse = true;
                                break;
                            }
                        }
                    }

                    if (!inUse) {
                        WindowHost extension = this.host;
                        if (extension != null) {
                            extension.detachActivity(activity);
                        }
                    }
                }
            }
        } finally {
            ActivityTracker.lock.unlock();
        }
    }

}
