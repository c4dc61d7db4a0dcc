package coroutine;

/**
 * Identifies the elements of one kind in a coroutine context.
 */
public interface Key {
}
