/*
 * Answers method calls for the activity: notification checks, daily reminder scheduling, the
 * notification settings screen, and opening, saving and sharing documents. Calls that need a
 * system screen or a background job store a PendingRequest on the activity and keep the result
 * callback there instead of answering it, and at most one such request may exist at a time. The
 * same class also serves as a reply handler that reads the "handled" flag from a JSON reply and
 * hands it to a KeyEventReply.
 */
package app.platform;

import ui.KeyEventReply;

import handlers.ReplyHandler;
import handlers.MethodCallHandler;

import results.MethodResult;

import binding.PluginBinding;

import runtime.Checks;

import support.Util;

import common.Support;

import cn.daldaria.yige_ledger.MainActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReminderMethodHandler implements MethodCallHandler, ReplyHandler {

    /**
     * Its type depends on the role: a MainActivity for method calls, and for replies an object
     * whose own owner is a KeyEventReply.
     */
    public final Object owner;

    public ReminderMethodHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Object message) {
        ReminderMethodHandler outer = (ReminderMethodHandler) this.owner;
        // A null message, or JSON without a boolean "handled" key, counts as not handled, so the
        // key event still completes.
        boolean handled = false;
        if (message != null) {
            try {
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }

        ((KeyEventReply) outer.owner).complete(handled);
    }

    @Override
    public void onMethodCall(PluginBinding call, MethodResult result) {
        final MainActivity activity = (MainActivity) this.owner;

        // "canNotify" is checked before the busy check, so it is answered even while another
        // operation is pending.
        if (Checks.areEqual(call.method, "canNotify")) {
            result.success(Util.channelFor(activity));
            return;
        }

        // Only one system operation may be pending at a time
        if (activity.pendingRequest != null) {
            result.error("busy", "请先完成上一次系统操作", null);
            return;
        }

        try {
            String method = call.method;
            if (method != null) {
                switch (method) {
                    case "remind": {
                        // A missing minute is treated as -1.
                        Integer minuteArgument = (Integer) call.argument("minute");
                        int minutes;
                        if (minuteArgument != null) {
                            minutes = minuteArgument;
                        } else {
                            minutes = -1;
                        }

                        // -1 cancels the reminder, otherwise a minute of the day
                        if (-1 > minutes || minutes >= 1440) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }

                        // Minutes must lie in -1..1439 (1439 passes, 1440 throws); a real time on
                        // API 33 or later without the notification permission is parked with the
                        // permission request, mask 4 keeps the minute in the PendingRequest, and
                        // the result is not answered here.
                        if (minutes >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            activity.pendingRequest = new PendingRequest(
                                    4171,
                                    result,
                                    null,
                                    minutes,
                                    4
                            );

                            activity.requestPermissions(
                                    new String[]{"android.permission.POST_NOTIFICATIONS"},
                                    4171
                            );
                            return;
                        }

                        // Cancels (-1) and permitted times go straight to Support.scheduleReminder,
                        // whose return value becomes the reply.
                        result.success(Support.scheduleReminder(activity, minutes));
                        return;
                    }

                    case "notificationSettings": {
                        Intent settingsIntent;
                        // API 26 and later open the app's notification settings page, older
                        // versions the app details screen; if no activity handles the intent,
                        // startActivity throws and the catch reports "unavailable".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            settingsIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                    .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                        } else {
                            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                            settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
                        }

                        activity.startActivity(settingsIntent);
                        result.success(null);
                        return;
                    }

                    case "open": {
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.setType("*/*");
                        intent.addCategory("android.intent.category.OPENABLE");

                        // Mask 12 clears the bytes and sets the minute to -1; the chosen document
                        // comes back under request code 4172.
                        activity.pendingRequest = new PendingRequest(
                                4172,
                                result,
                                null,
                                0,
                                12
                        );

                        activity.startActivityForResult(intent, 4172);
                        return;
                    }

                    case "save": {
                        Object bytesArgument = call.argument("bytes");
                        if (bytesArgument == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }

                        byte[] content = (byte[]) bytesArgument;
                        Object filenameArgument = call.argument("filename");
                        if (filenameArgument == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }

                        String filename = (String) filenameArgument;
                        Object mimeArgument = call.argument("mime");
                        if (mimeArgument == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }

                        String mime = (String) mimeArgument;
                        // Only JSON and PNG may be saved; mask 8 keeps the bytes in the
                        // PendingRequest until the target document is chosen under request code
                        // 4173.
                        if (!mime.equals("application/json") && !mime.equals("image/png")) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }

                        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType(mime);
                        intent.putExtra("android.intent.extra.TITLE", filename);
                        activity.pendingRequest = new PendingRequest(
                                4173,
                                result,
                                content,
                                0,
                                8
                        );
                        activity.startActivityForResult(intent, 4173);
                        return;
                    }

                    case "share": {
                        Object filenameArgument = call.argument("filename");
                        if (filenameArgument == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }

                        String path = (String) filenameArgument;
                        // Only the last path segment is kept, so a directory in the filename never
                        // reaches the cache file name.
                        String name = new File(path).getName();
                        if (!name.endsWith(".png")) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }

                        Object bytesArgument = call.argument("bytes");
                        if (bytesArgument == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }

                        byte[] pngBytes = (byte[]) bytesArgument;

                        activity.pendingRequest = new PendingRequest(
                                4174,
                                result,
                                null,
                                0,
                                12
                        );
                        // The file is written off the main thread, and ShareImageTask reports the
                        // share outcome back to this result.
                        activity.executor.execute(new ShareImageTask(activity, name, pngBytes, result));
                        return;
                    }

                    default:
                        break;
                }
            }

            result.notImplemented();
        } catch (Exception e) {
            // The busy check guarantees pendingRequest was null on entry, so clearing it only
            // undoes a request this call set itself, including after failed argument checks.
            activity.pendingRequest = null;
            result.error("unavailable", "系统未能打开此操作，请检查设备设置", null);
        }
    }

}
