/*
 * A value that stands for "done" where no other value is returned.
 */
package util;

public final class Marker {
    public static final Marker instance = new Marker();

    private Marker() {
    }
}
