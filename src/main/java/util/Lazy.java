/*
 * Computes a value once, on first request, and caches it for later calls from any thread.
 */
package util;

import java.io.Serializable;

import functions.NoArgFunction;
import runtime.Checks;
import runtime.LambdaBase;

public final class Lazy implements Serializable {
    public LambdaBase initializer;
    /**
     * Holds the Uninitialized sentinel until computed, so a null result still counts as computed;
     * volatile lets the unlocked fast path see a value published by another thread.
     */
    public volatile Object value;
    public final Object lock;

    public Lazy(NoArgFunction init) {
        this.initializer = (LambdaBase) init;
        this.value = Uninitialized.INSTANCE;
        this.lock = this;
    }

    public final Object getValue() {
        Object result;
        Object current = this.value;
        if (current != Uninitialized.INSTANCE) {
            return current;
        }
        synchronized (this.lock) {
            result = this.value;
            if (result == Uninitialized.INSTANCE) {
                result = this.initializer;
                Checks.checkNotNull(result);
                result = ((NoArgFunction) result).invoke();
                this.value = result;
                // Dropping the initializer releases what it captures; if invoke throws, value
                // stays unset and the initializer is kept, so the next call retries.
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        return this.value != Uninitialized.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
