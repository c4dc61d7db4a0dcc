/*
 * Marks a Lazy value that is not computed yet.
 */
package util;

public final class Uninitialized {
    public static final Uninitialized INSTANCE = new Uninitialized();

    private Uninitialized() {
    }
}
