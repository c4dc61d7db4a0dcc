/*
 * Opens platform trace sections, shortening long titles first.
 */
package tracing;

import android.os.Trace;

import common.Support;

public abstract class Tracing implements AutoCloseable {

    /**
     * Titles of 124 characters or more keep their first 124 plus "...", so a 200-character title
     * becomes 127 characters.
     */
    public static String truncate(String value) {
        if (value.length() < 124) {
            return value;
        }
        return value.substring(0, 124) + "...";
    }

    public static void beginTrace(String title) {
        Trace.beginSection(Support.sectionName(truncate(title)));
    }
}
