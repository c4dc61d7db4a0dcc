/*
 * The shared empty list of display features.
 */
package collections;

import java.util.AbstractList;

/**
 * A single immutable list of size zero, shared so that callers and tests can compare it by
 * identity.
 */
public final class EmptyValue extends AbstractList<Object> {
    public static final EmptyValue instance = new EmptyValue();

    private EmptyValue() {
    }

    @Override
    public Object get(int index) {
        // No index is valid, so every call throws.
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
