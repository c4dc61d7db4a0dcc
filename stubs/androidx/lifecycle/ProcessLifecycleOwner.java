/*
 * Stand-in for androidx.lifecycle's process lifecycle owner, which keeps these members private:
 * the started and resumed counters, the pause and stop sent flags, and the registry that the
 * process's lifecycle events go to.
 */
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
