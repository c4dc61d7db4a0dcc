package coroutine;

import functions.BinaryFunction;

/**
 * An indexed set of context elements, at most one per key.
 */
public interface CoroutineContext {
    ContextElement get(Key key);

    Object fold(Object initial, BinaryFunction operation);

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(Key key);
}
