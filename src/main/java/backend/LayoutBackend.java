package backend;

import android.content.Context;

import threading.Target;

import ui.Request;

/**
 * Follows an activity's window layout and reports each layout to a request.
 */
public interface LayoutBackend {
    void attach(Context context, Target target, Request request);

    void detach(Request request);
}
