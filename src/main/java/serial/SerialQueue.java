/*
 * Tasks that run one at a time on an executor, drained by TaskRunner kind 2.
 */
package serial;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SerialQueue {
    public final Executor executor;
    public final ConcurrentLinkedQueue tasks = new ConcurrentLinkedQueue();
    public final AtomicBoolean running = new AtomicBoolean(false);

    public SerialQueue(Executor executor) {
        this.executor = executor;
    }
}
