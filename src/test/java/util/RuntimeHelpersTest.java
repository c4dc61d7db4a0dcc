/*
 * Tests the runtime helpers: Lazy's run-once and retry behaviour, Pair equality and hashing,
 * CollectionJoiner.joinToString, ArrayUtils.copyArray, the Checks null helpers, and how coroutine
 * contexts combine. Counting is the initializer that Lazy runs; it counts its calls and can be set
 * to throw. Named and Dispatch are context elements keyed by A, by B or by
 * InterceptorKey.INSTANCE, and their names make up each context's toString.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import collections.ArrayUtils;
import collections.CollectionJoiner;

import coroutine.AbstractContextElement;
import coroutine.CoroutineContext;
import coroutine.EmptyContext;
import coroutine.Interceptor;
import coroutine.InterceptorKey;
import coroutine.Key;

import functions.NoArgFunction;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import runtime.Checks;
import runtime.LambdaBase;

public class RuntimeHelpersTest {
    /**
     * The call counter is atomic because two pool threads may call invoke. The 50 ms sleep keeps a
     * first initialization running long enough for the second thread to arrive during it.
     */
    static final class Counting extends LambdaBase implements NoArgFunction {
        final AtomicInteger calls = new AtomicInteger();
        int failures;

        @Override
        public Object invoke() {
            calls.incrementAndGet();
            // Post-decrement: with failures set to 1, the first call sees 1 and throws, and the
            // next call sees 0 and returns.
            if (failures-- > 0) {
                throw new IllegalStateException("not yet");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return "value";
        }
    }

    static class Named extends AbstractContextElement {
        final String name;

        Named(Key key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Keyed by the interceptor key, so contexts treat it as the interceptor; it prints as D.
     */
    static final class Dispatch extends Named implements Interceptor {
        Dispatch() {
            super(InterceptorKey.INSTANCE, "D");
        }
    }

    /**
     * Two anonymous keys, told apart only by identity.
     */
    private static final Key A = new Key() { };
    private static final Key B = new Key() { };

    @Test
    public void lazyComputesOnceAcrossThreads() throws Exception {
        Counting init = new Counting();
        Lazy lazy = new Lazy(init);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        // The latch releases both tasks together, so their getValue calls race.
        CountDownLatch go = new CountDownLatch(1);
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<Object> one = pool.submit(() -> { go.await(); return lazy.getValue(); });
        Future<Object> two = pool.submit(() -> { go.await(); return lazy.getValue(); });
        go.countDown();
        assertEquals("value", one.get());
        assertEquals("value", two.get());
        pool.shutdown();
        assertEquals("value", lazy.getValue());
        // Only one initializer call over three getValue calls from two threads shows the value is
        // computed once and then kept.
        assertEquals(1, init.calls.get());
        assertEquals("value", lazy.toString());
    }

    @Test
    public void lazyRetriesAfterAThrowingInitializer() {
        Counting init = new Counting();
        init.failures = 1;
        Lazy lazy = new Lazy(init);
        // The exception reaches the caller and nothing is kept, so the next getValue runs the
        // initializer again and the count reaches 2.
        assertThrows(IllegalStateException.class, lazy::getValue);
        assertEquals("value", lazy.getValue());
        assertEquals(2, init.calls.get());
    }

    @Test
    public void pairsCompareBothValues() {
        assertEquals(new Pair(null, "a"), new Pair(null, "a"));
        // A null first value adds 0, so the hash equals the second value's hash; in the same way
        // (1, null) gives 1 * 31 + 0 = 31.
        assertEquals("a".hashCode(), new Pair(null, "a").hashCode());
        assertEquals(new Pair(1, "a").hashCode(), new Pair(1, "a").hashCode());
        assertNotEquals(new Pair(1, "a"), new Pair(2, "a"));
        assertNotEquals(new Pair(null, "a"), new Pair(1, "a"));
        assertEquals(new Pair(1, null), new Pair(1, null));
        assertEquals(31, new Pair(1, null).hashCode());
        assertEquals("(1, a)", new Pair(1, "a").toString());
    }

    @Test
    public void joinToStringWrapsAndFormatsElements() {
        // The last argument works as a flag mask in these cases: 0 keeps both ends, 2 drops the
        // prefix, 4 drops the postfix, and 6 drops both, which is why the empty list gives "". The
        // elements are written as text, null as "null".
        assertEquals("[a, b, 3, null]", CollectionJoiner.joinToString(Arrays.asList("a", 'b', 3, null), "[", "]", null, 0));
        assertEquals("a]", CollectionJoiner.joinToString(Arrays.asList("a"), "[", "]", null, 2));
        assertEquals("[a", CollectionJoiner.joinToString(Arrays.asList("a"), "[", "]", null, 4));
        assertEquals("", CollectionJoiner.joinToString(Arrays.asList(), "[", "]", null, 6));
    }

    @Test
    public void copyArrayCopiesTheRangeToTheOffset() {
        Object[] dest = {"x", "x", "x", "x"};
        // Copies source indexes 2 up to 5, that is 3, 4 and 5, into dest from index 1, leaving
        // dest[0] as it was.
        ArrayUtils.copyArray(new Object[]{1, 2, 3, 4, 5}, dest, 1, 2, 5);
        assertArrayEquals(new Object[]{"x", 3, 4, 5}, dest);
    }

    @Test
    public void checksNameWhatIsNull() {
        // The exception message names the parameter that was null.
        NullPointerException thrown = assertThrows(NullPointerException.class, () -> Checks.checkNotNullParam(null, "context"));
        assertTrue(thrown.getMessage().contains("context"));
        thrown = assertThrows(NullPointerException.class, () -> Checks.checkNotNullValue(null, "build(...)"));
        assertTrue(thrown.getMessage().contains("build(...)"));
        assertThrows(NullPointerException.class, () -> Checks.checkNotNull(null));
        assertTrue(Checks.areEqual(null, null));
        assertFalse(Checks.areEqual(null, "a"));
    }

    @Test
    public void contextsAddReplaceAndKeepTheInterceptorOutermost() {
        Named a = new Named(A, "a");
        Named b = new Named(B, "b");
        CoroutineContext both = a.plus(b);
        assertSame(a, both.get(A));
        assertSame(b, both.get(B));
        assertEquals("[a, b]", both.toString());
        // Adding an element with a key already present drops the old one, and the new element goes
        // to the end.
        assertEquals("[b, a2]", both.plus(new Named(A, "a2")).toString());

        Dispatch dispatch = new Dispatch();
        CoroutineContext all = dispatch.plus(a).plus(b);
        // The interceptor is listed last wherever it was added, as the next line's other order
        // also shows.
        assertEquals("[a, b, D]", all.toString());
        assertEquals("[a, b, D]", a.plus(dispatch).plus(b).toString());
        // fold visits each of the three elements once.
        assertEquals(3, all.fold(0, (count, element) -> (Integer) count + 1));
        assertSame(dispatch, all.get(InterceptorKey.INSTANCE));
    }

    @Test
    public void contextsRemoveKeysAndTreatEmptyAsIdentity() {
        Named a = new Named(A, "a");
        Named b = new Named(B, "b");
        // Removing a key keeps the interceptor last.
        assertEquals("[a, D]", new Dispatch().plus(a).plus(b).minusKey(B).toString());
        // Removing one of two elements returns the remaining element itself, not a wrapper.
        assertSame(b, a.plus(b).minusKey(A));
        // Removing the only element gives the empty context.
        assertSame(EmptyContext.INSTANCE, a.minusKey(A));
        assertSame(a, a.minusKey(B));
        assertNull(a.get(B));

        // The empty context leaves the other side unchanged when added on either side.
        assertSame(a, EmptyContext.INSTANCE.plus(a));
        assertSame(a, a.plus(EmptyContext.INSTANCE));
        // Folding the empty context returns the initial value without calling the function.
        assertEquals("x", EmptyContext.INSTANCE.fold("x", (acc, element) -> "y"));
        assertSame(EmptyContext.INSTANCE, EmptyContext.INSTANCE.minusKey(A));
    }
}
