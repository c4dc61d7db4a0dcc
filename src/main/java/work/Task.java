/*
 * One task of a Dispatcher's queue.
 */
package work;

public final class Task {
    public final Runnable runnable;

    public Task(Runnable runnable) {
        this.runnable = runnable;
    }
}
