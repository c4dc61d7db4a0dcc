/*
 * Queued tasks that TaskRunner kind 1 runs while no task is active.
 */
package dispatch;

import java.util.ArrayList;

public final class Dispatcher {
    public final ArrayList queue = new ArrayList();
    public Object active;
}
