/*
 * Array copying helper built on System.arraycopy.
 */
package collections;

import common.Support;

import runtime.Checks;

public abstract class ArrayUtils extends Support {
    /**
     * Copies src[start, end) into dest from offset: start 2, end 5, offset 0 moves three elements
     * into dest[0..2].
     */
    public static final void copyArray(Object[] src, Object[] dest, int offset, int start, int end) {
        Checks.checkNotNullParam(src, "<this>");
        Checks.checkNotNullParam(dest, "destination");
        System.arraycopy(src, start, dest, offset, end - start);
    }

    protected ArrayUtils() {
        super(0);
    }
}
