/*
 * Waits for an activity's decor view to be attached, then hands the window's token to the host
 * and stops listening.
 */
package app.activity;

import android.app.Activity;
import android.view.View;

public final class AttachListener implements View.OnAttachStateChangeListener {
    public final WindowHost host;
    public final Activity activity;

    public AttachListener(WindowHost host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        host.attachWindow(activity.getWindow().getAttributes().token, activity);
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
