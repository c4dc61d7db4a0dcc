/*
 * Context with no elements that acts as the identity: lookups return null, folding returns the
 * initial value untouched, adding returns the other context, and removing a key returns itself.
 */
package coroutine;

import functions.BinaryFunction;

import java.io.Serializable;

import runtime.Checks;

public final class EmptyContext implements CoroutineContext, Serializable {
    /**
     * One shared instance, which ContextFolder compares by reference to detect an emptied context.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final ContextElement get(Key key) {
        Checks.checkNotNullParam(key, "key");
        return null;
    }

    @Override
    public final Object fold(Object initial, BinaryFunction operation) {
        return initial;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        Checks.checkNotNullParam(context, "context");
        return context;
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        Checks.checkNotNullParam(key, "key");
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
