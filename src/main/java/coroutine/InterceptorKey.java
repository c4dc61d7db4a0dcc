/*
 * The key of the Interceptor element.
 */
package coroutine;

public final class InterceptorKey implements Key {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
