/*
 * Plays the Dart side for the start example and the tests: it calls MainActivity's system channel,
 * keeps the reply, and answers the document picker a call opened.
 */
package cn.daldaria.yige_ledger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.Map;

import org.robolectric.Robolectric;

import results.MethodResult;

public final class DartSide implements MethodResult {
    public final MainActivity activity;
    public boolean answered;
    public boolean notImplemented;
    public Object value;
    public String code;
    public String message;

    public DartSide(MainActivity activity) {
        this.activity = activity;
    }

    /** Starts MainActivity as the launcher does. */
    public static DartSide start() {
        DartSide dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
        dart.settle();
        return dart;
    }

    public DartSide call(String method, Map<String, Object> arguments) {
        answered = notImplemented = false;
        value = code = message = null;
        activity.engine.channels.get("cn.daldaria.ledger/system").call(method, arguments, this);
        settle();
        return this;
    }

    /** Answers the pending picker with a document, or cancels it when uri is null. */
    public DartSide pick(Uri uri) {
        int resultCode = uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        activity.onActivityResult(activity.pendingRequest.code, resultCode, uri == null ? null : new Intent().setData(uri));
        settle();
        return this;
    }

    /** Waits for the activity's background thread, then runs what it posted to the main thread. */
    public void settle() {
        try {
            activity.executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object details) {
        answered = true;
        code = errorCode;
        message = errorMessage;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }
}
