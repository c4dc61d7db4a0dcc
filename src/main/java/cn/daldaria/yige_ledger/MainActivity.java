/*
 * Activity that answers pending requests: picker results carrying a Uri, and the permission result
 * used to set up the daily reminder. postResult always delivers results on the UI thread, while
 * Uri handling runs on a single background thread.
 */
package cn.daldaria.yige_ledger;

import app.platform.ActivityResultTask;
import app.platform.PendingRequest;
import app.platform.ReminderMethodHandler;
import app.platform.TaskRunner;

import channel.Channel;

import activity.BaseActivity;

import common.Support;

import engine.Engine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import runtime.Checks;

public final class MainActivity extends BaseActivity {
    /**
     * Mask 1 drops value and mask 2 drops message, so mask 2 sends only a value and mask 1 only a
     * message.
     */
    public static final void postResult(MainActivity ctx, Serializable value, String message, int mask) {
        if ((mask & 1) != 0) {
            value = null;
        }
        if ((mask & 2) != 0) {
            message = null;
        }
        ctx.runOnUiThread(new ActivityResultTask(ctx, message, value, 0));
    }

    /**
     * The app's start: the system channel answers the Dart side's calls, and exported files older
     * than a day are cleaned up off the main thread.
     */
    @Override
    public final void configureFlutterEngine(Engine engine) {
        channel = new Channel(engine, "cn.daldaria.ledger/system");
        channel.setMethodCallHandler(new ReminderMethodHandler(this));
        executor.execute(new TaskRunner(0, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri data;
        super.onActivityResult(requestCode, resultCode, intent);
        PendingRequest pendingRequest = this.pendingRequest;
        if (pendingRequest != null && pendingRequest.code == requestCode) {
            if (requestCode != 4172 && requestCode != 4173) {
                return;
            }
            if (intent != null) {
                data = intent.getData();
            } else {
                data = null;
            }
            // A RESULT_OK result with a Uri is processed on the executor; anything else reports null
            // for 4172 and Boolean.FALSE for 4173, with no message.
            if (resultCode == RESULT_OK && data != null) {
                this.executor.execute(new ActivityResultTask(pendingRequest, this, data));
                return;
            }
            postResult(this, requestCode == 4173 ? Boolean.FALSE : null, null, 2);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        Checks.checkNotNullParam(permissions, "permissions");
        Checks.checkNotNullParam(grants, "grants");
        super.onRequestPermissionsResult(requestCode, permissions, grants);
        PendingRequest pendingRequest = this.pendingRequest;
        if (pendingRequest != null && requestCode == 4171 && pendingRequest.code == 4171) {
            try {
                // Missing grants count as refused; only a first grant of PERMISSION_GRANTED leads
                // to scheduling at the pending request's minute, and scheduled stays false if
                // Support.scheduleReminder returns false.
                Integer result = grants.length == 0 ? null : Integer.valueOf(grants[0]);
                boolean scheduled = false;
                if (result != null && result.intValue() == PackageManager.PERMISSION_GRANTED) {
                    if (Support.scheduleReminder(this, pendingRequest.minute)) {
                        scheduled = true;
                    }
                }
                postResult(this, scheduled, null, 2);
            } catch (Exception e) {
                postResult(this, null, "无法创建提醒，请检查通知权限", 1);
            }
        }
    }

    /**
     * A single thread runs Uri tasks one at a time in the order they are received.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public PendingRequest pendingRequest;
    public Channel channel;
}
