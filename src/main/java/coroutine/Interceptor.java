package coroutine;

/**
 * The element that intercepts continuations; combined contexts keep it outermost.
 */
public interface Interceptor extends ContextElement {
}
