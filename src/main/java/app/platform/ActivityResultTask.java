/*
 * Finishes MainActivity's pending system operations for the handlers: mode 1 copies bytes to or
 * from a document the user chose, mode 0 answers the pending request's callback, and the default
 * mode opens a share chooser on the UI thread. Outcomes of mode 1 go through
 * MainActivity.postResult rather than straight to the callback.
 */
package app.platform;

import results.MethodResult;

import support.Util;

import android.content.Intent;
import android.net.Uri;

import cn.daldaria.yige_ledger.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ActivityResultTask implements Runnable {
    public final int mode;
    public final Object payload;
    public final MainActivity activity;
    /**
     * Holds a Uri in mode 1, the success value in mode 0, and the MethodResult in the share mode.
     */
    public final Object uri;

    /**
     * Always mode 1, pairing the pending request with the document Uri returned for it.
     */
    public ActivityResultTask(
            PendingRequest pending,
            MainActivity activity,
            Uri uri
    ) {
        this.mode = 1;
        this.payload = pending;
        this.activity = activity;
        this.uri = uri;
    }

    public ActivityResultTask(
            MainActivity activity,
            Object payload,
            Object uri,
            int mode
    ) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.uri = uri;
    }

    @Override
    public final void run() {
        Object src = this.uri;
        Object data = this.payload;
        MainActivity ctx = activity;

        switch (mode) {

            case 0: {
                // Delivers the result or error of the pending request
                final String error = (String) data;

                // Once the activity is destroyed, the callback is never answered.
                if (!ctx.isDestroyed()) {

                    PendingRequest pending = ctx.pendingRequest;
                    if (pending != null) {
                        MethodResult callback = pending.callback;
                        // pendingRequest is cleared before replying, so the reply can start a new
                        // operation without hitting the busy check.
                        ctx.pendingRequest = null;

                        if (error != null) {
                            callback.error("document", error, null);
                        } else {
                            callback.success(src);
                        }
                    }
                }

                break;
            }
            default: {
                final Intent intent = (Intent) data;
                final MethodResult callback = (MethodResult) src;

                // A destroyed activity leaves both the callback and pendingRequest as they are.
                if (!ctx.isDestroyed()) {
                    ctx.pendingRequest = null;
                    try {
                        // startActivity throws when no app can receive the intent, and that
                        // becomes a "share" error instead of a crash.
                        ctx.startActivity(Intent.createChooser(intent, "分享图片"));
                        callback.success(null);
                    } catch (Exception e) {
                        callback.error("share", "没有可用的分享应用", null);
                    }
                }

                break;
            }
            case 1: {
                final PendingRequest pending = (PendingRequest) data;
                final Uri target = (Uri) src;

                try {
                    // 4173 is the request code set by the save call, the only request that carries
                    // bytes; every other code is handled as an open.
                    if (pending.code == 4173) {
                        // Writes the pending bytes into the chosen document
                        OutputStream destination = ctx.getContentResolver().openOutputStream(target, "wt");
                        if (destination == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }

                        try {
                            byte[] content = pending.bytes;
                            if (content == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            destination.write(content);
                            destination.flush();
                        } catch (Throwable throwable) {
                            Util.closeQuietly(destination, throwable);
                            throw throwable;
                        }

                        destination.close();
                        MainActivity.postResult(ctx, Boolean.TRUE, null, 2);
                        return;
                    }

                    // Reads the chosen document, refusing anything above 64 MB
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream source = ctx.getContentResolver().openInputStream(target);
                    if (source == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }

                    boolean tooLarge = false;
                    try {
                        byte[] buf = new byte[32768];
                        while (true) {
                            int n = source.read(buf);
                            if (n < 0) {
                                break;
                            }

                            // The limit is checked before each copy: with 67,100,000 bytes stored
                            // and a full 32,768-byte read, the total of 67,132,768 exceeds
                            // 67,108,864 and reading stops, while a file of exactly 64 MB is
                            // accepted.
                            if (out.size() + n > 67108864) {
                                MainActivity.postResult(ctx, null, "备份文件超过 64 MB，无法读取", 1);
                                tooLarge = true;
                                break;
                            }

                            out.write(buf, 0, n);
                        }
                    } catch (Throwable throwable) {
                        Util.closeQuietly(source, throwable);
                        throw throwable;
                    }

                    source.close();
                    // The size error was already posted inside the loop, so only the stream is
                    // closed here.
                    if (tooLarge) {
                        return;
                    }
                    MainActivity.postResult(ctx, out.toByteArray(), null, 2);
                    return;
                } catch (Exception e) {
                    // Null streams, missing bytes and I/O failures all end in this one error
                    // message.
                    MainActivity.postResult(ctx, null, "文件读写失败，请重新选择位置或检查可用空间", 1);
                }
                return;
            }
        }
    }

}
