/*
 * The README's start: MainActivity starts under Robolectric and this class plays the Dart side for
 * one method call, -Dcall=METHOD with -Dargs=key=value,... (whole numbers are ints; bytes are the
 * value's UTF-8 bytes). -Dfile=PATH answers the document picker the call opened with that file.
 * Surefire's default run leaves it out.
 */
package cn.daldaria.yige_ledger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() {
        Map<String, Object> arguments = new HashMap<>();
        for (String pair : System.getProperty("args", "").split(",")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('='));
                String text = pair.substring(pair.indexOf('=') + 1);
                arguments.put(key, key.equals("bytes") ? text.getBytes(StandardCharsets.UTF_8)
                        : text.matches("-?\\d+") ? (Object) Integer.valueOf(text) : text);
            }
        }
        DartSide dart = DartSide.start().call(System.getProperty("call", "canNotify"), arguments);
        Intent started = shadowOf(dart.activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
        String file = System.getProperty("file");
        if (file != null && dart.activity.pendingRequest != null && dart.activity.pendingRequest.code != 4171) {
            System.out.println("picked: " + file);
            dart.pick(Uri.fromFile(new File(file)));
        }
        if (!dart.answered) {
            System.out.println("no reply yet: " + dart.activity.pendingRequest);
        } else if (dart.notImplemented) {
            System.out.println("reply: not implemented");
        } else if (dart.code != null) {
            System.out.println("reply: error " + dart.code + ": " + dart.message);
        } else if (dart.value instanceof byte[]) {
            System.out.println("reply: " + new String((byte[]) dart.value, StandardCharsets.UTF_8));
        } else {
            System.out.println("reply: " + dart.value);
        }
    }
}
