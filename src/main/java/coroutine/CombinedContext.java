/*
 * A context of two or more elements: the latest element outermost and the rest behind it.
 */
package coroutine;

import common.Support;

import functions.BinaryFunction;

import runtime.Checks;

public final class CombinedContext implements CoroutineContext {
    public final ContextElement element;
    public final CoroutineContext rest;

    public CombinedContext(ContextElement element, CoroutineContext rest) {
        this.element = element;
        this.rest = rest;
    }

    @Override
    public final ContextElement get(Key key) {
        Checks.checkNotNullParam(key, "key");
        // The outermost element is checked first and the rest searched only when it has no match.
        ContextElement found = element.get(key);
        return found != null ? found : rest.get(key);
    }

    @Override
    public final Object fold(Object initial, BinaryFunction operation) {
        // The rest is folded before this element, so the oldest element is visited first: for rest
        // A and element B the result is operation(operation(initial, A), B).
        return operation.invoke(rest.fold(initial, operation), element);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return Support.plusContext(this, context);
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        Checks.checkNotNullParam(key, "key");
        // When the outermost element has the key, the rest is returned as it is.
        if (element.get(key) != null) {
            return rest;
        }
        CoroutineContext newRest = rest.minusKey(key);
        // An unchanged rest means the key was absent, so this same object is returned without
        // allocating.
        if (newRest == rest) {
            return this;
        }
        // When only this element remains it is returned alone, since an element is itself a
        // context.
        if (newRest == EmptyContext.INSTANCE) {
            return element;
        }
        return new CombinedContext(element, newRest);
    }

    @Override
    public final String toString() {
        return "[" + fold("", new ContextFolder(0)) + "]";
    }
}
