/*
 * A context element that is also a one-element coroutine context: it answers only for its own key,
 * folds as a single step, and leaves joining and key removal to Support.
 */
package coroutine;

import common.Support;

import functions.BinaryFunction;

import runtime.Checks;

public abstract class AbstractContextElement implements ContextElement {
    public final Key key;

    public AbstractContextElement(Key key) {
        this.key = key;
    }

    @Override
    public final Key getKey() {
        return this.key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return Support.plusContext(this, context);
    }

    @Override
    public final Object fold(Object initial, BinaryFunction operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public ContextElement get(Key key) {
        Checks.checkNotNullParam(key, "key");
        // A different key gives null, so a lookup on this element never finds any other element.
        if (Checks.areEqual(getKey(), key)) {
            return this;
        }
        return null;
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return Support.minusKeyOf(this, key);
    }
}
