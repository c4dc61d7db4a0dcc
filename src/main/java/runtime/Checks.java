/*
 * Null checks and null-safe equality shared by the app's classes.
 */
package runtime;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNullParam(Object value, String name) {
        if (value == null) {
            // The message names the parameter, so a failure points to the argument that was null.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Two nulls are equal and null never equals a non-null value; otherwise first.equals(second)
     * decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
