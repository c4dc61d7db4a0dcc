package coroutine;

/**
 * One element of a coroutine context, itself a context that holds only this element.
 */
public interface ContextElement extends CoroutineContext {
    Key getKey();
}
