/*
 * Fold step for coroutine contexts, chosen by kind: kind 0 builds a comma-separated description,
 * and any other kind merges one element into an accumulated context.
 */
package coroutine;

import functions.BinaryFunction;

import runtime.Checks;

public final class ContextFolder implements BinaryFunction {
    public final int kind;

    public ContextFolder(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object combinedContext;
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                ContextElement contextElement = (ContextElement) obj2;
                Checks.checkNotNullParam(str, "acc");
                // The first element gives "A" and the next "A, B", with no leading separator.
                if (str.length() == 0) {
                    return contextElement.toString();
                }
                return str + ", " + contextElement;
            default:
                CoroutineContext coroutineContext = (CoroutineContext) obj;
                ContextElement contextElement2 = (ContextElement) obj2;
                Checks.checkNotNullParam(coroutineContext, "acc");
                // Removing the element's own key first makes a newly added element replace an old
                // one with the same key; if nothing else remains, the element alone is the result.
                CoroutineContext minusKey = coroutineContext.minusKey(contextElement2.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                if (minusKey == emptyContext) {
                    return contextElement2;
                }
                // the interceptor is kept outermost
                InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                Interceptor interceptor = (Interceptor) minusKey.get(interceptorKey);
                if (interceptor == null) {
                    return new CombinedContext(contextElement2, minusKey);
                }
                CoroutineContext minusKey2 = minusKey.minusKey(interceptorKey);
                if (minusKey2 == emptyContext) {
                    combinedContext = new CombinedContext(interceptor, contextElement2);
                } else {
                    combinedContext = new CombinedContext(interceptor, new CombinedContext(contextElement2, minusKey2));
                }
                return combinedContext;
        }
    }
}
