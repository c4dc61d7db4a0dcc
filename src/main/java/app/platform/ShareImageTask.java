/*
 * Writes PNG bytes to a new file under the cache "exports" folder on a background thread and turns
 * it into a content Uri through FileProvider. It then hands a SEND intent to ActivityResultTask on
 * the UI thread, which opens the chooser and answers the result. Failures are reported through
 * MainActivity.postResult.
 */
package app.platform;

import results.MethodResult;

import support.Util;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cn.daldaria.yige_ledger.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

public final class ShareImageTask implements Runnable {

    public final MainActivity activity;
    public final String fileName;
    public final byte[] bytes;
    public final MethodResult result;

    public ShareImageTask(
            MainActivity activity,
            String fileName,
            byte[] bytes,
            MethodResult result
    ) {
        this.activity = activity;
        this.fileName = fileName;
        this.bytes = bytes;
        this.result = result;
    }

    @Override
    public final void run() {
        File directory;
        try {

            directory = new File(activity.getCacheDir(), "exports");
            directory.mkdirs();
            // The nanoTime prefix keeps repeated shares of the same name from overwriting each
            // other; old files are removed later by TaskRunner kind 0.
            File file = new File(directory, System.nanoTime() + "-" + fileName);

            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(bytes);
            } catch (Throwable throwable) {
                Util.closeQuietly(stream, throwable);
                throw throwable;
            }
            stream.close();

            // The authority is the package name plus ".exports" and must match the app's
            // FileProvider declaration.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".exports", file);
            Intent sendIntent = new Intent("android.intent.action.SEND").setType("image/png");
            sendIntent.putExtra("android.intent.extra.STREAM", uri);
            // The Uri is also set as ClipData so that the read grant below covers it.
            ClipData clipData = ClipData.newRawUri(fileName, uri);
            sendIntent.setClipData(clipData);
            // Grants the receiving app read access to the shared file
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            activity.runOnUiThread(new ActivityResultTask(activity, sendIntent, result, 2));

            return;
        } catch (Exception e) {
            MainActivity.postResult(activity, null, "图片生成失败，请检查可用存储空间", 1);
        }
    }
}
