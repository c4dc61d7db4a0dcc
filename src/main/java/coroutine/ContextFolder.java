/*
 * Fold step for coroutine contexts, chosen by kind: kind 0 builds a comma-separated description,
 * and any other kind merges one element into an accumulated context.
 */
package coroutine;

import functions.BinaryFunction;

import runtime.Checks;

public final class ContextFolder implements BinaryFunction {
    public final int kind;

    public ContextFolder(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object acc, Object element) {
        Object combinedContext;
        switch (this.kind) {
            case 0:
                String description = (String) acc;
                ContextElement described = (ContextElement) element;
                Checks.checkNotNullParam(description, "acc");
                // The first element gives "A" and the next "A, B", with no leading separator.
                if (description.length() == 0) {
                    return described.toString();
                }
                return description + ", " + described;
            default:
                CoroutineContext context = (CoroutineContext) acc;
                ContextElement added = (ContextElement) element;
                Checks.checkNotNullParam(context, "acc");
                // Removing the element's own key first makes a newly added element replace an old
                // one with the same key; if nothing else remains, the element alone is the result.
                CoroutineContext rest = context.minusKey(added.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                if (rest == emptyContext) {
                    return added;
                }
                // the interceptor is kept outermost
                InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                Interceptor interceptor = (Interceptor) rest.get(interceptorKey);
                if (interceptor == null) {
                    return new CombinedContext(added, rest);
                }
                CoroutineContext restWithoutInterceptor = rest.minusKey(interceptorKey);
                if (restWithoutInterceptor == emptyContext) {
                    combinedContext = new CombinedContext(interceptor, added);
                } else {
                    combinedContext = new CombinedContext(interceptor, new CombinedContext(added, restWithoutInterceptor));
                }
                return combinedContext;
        }
    }
}
