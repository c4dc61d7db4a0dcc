/*
 * One Runnable type whose kind picks the job applied to payload: draining a SerialQueue (2),
 * deleting old exported files (0), running a Dispatcher's queued tasks (1), sending lifecycle
 * events (4), prefetching the default font manager (3), or calling d(false) on the payload
 * otherwise. The payload must be the type its kind expects, or the cast fails.
 */
package app.platform;

import serial.SerialQueue;

import dispatch.Dispatcher;

import work.Task;

import engine.Engine;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import cn.daldaria.yige_ledger.MainActivity;

import android.text.format.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object payload;

    public TaskRunner(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 2:
                SerialQueue serial = (SerialQueue) payload;
                Executor executor = serial.executor;
                ConcurrentLinkedQueue queue = serial.tasks;
                AtomicBoolean running = serial.running;

                // Runs one queued task at a time and reschedules while work remains
                if (!running.compareAndSet(false, true)) {
                    break;
                }
                try {
                    Runnable task = (Runnable) queue.poll();
                    if (task != null) task.run();
                } finally {
                    running.set(false);
                    if (!queue.isEmpty()) {
                        executor.execute(new TaskRunner(2, serial));
                    }
                }
                break;
            case 0:
                MainActivity host = (MainActivity) payload;

                // This is the same cache folder that ShareImageTask writes to; listFiles returns
                // null when it does not exist, and then nothing happens.
                File exportDir = new File(host.getCacheDir(), "exports");
                File[] exported = exportDir.listFiles();
                if (exported != null) {
                    // Exported files older than one day are removed
                    ArrayList expired = new ArrayList();

                    for (File file : exported) {
                        if (file.isFile()) {
                            // Example: a file modified 25 hours ago is deleted and one modified 23
                            // hours ago stays; directories are skipped and failed deletions are
                            // ignored.
                            if (file.lastModified() < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) {
                                expired.add(file);
                            }
                        }
                    }

                    Iterator iterator = expired.iterator();
                    while (iterator.hasNext()) {
                        ((File) iterator.next()).delete();
                    }
                }

                break;
            case 1:
                Dispatcher dispatcher = (Dispatcher) payload;

                ArrayList pending = dispatcher.queue;

                while (true) {
                    if (pending.isEmpty()) {
                        break;
                    } else if (dispatcher.active == null) {
                        Task next = (Task) pending.get(0);
                        next.runnable.run();
                        pending.remove(0);
                    } else {
                        break;
                    }
                }
                break;
            case 4:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) payload;

                LifecycleRegistry registry = owner.registry;
                // ON_PAUSE is sent only when no activity is resumed, and ON_STOP only when none is
                // started and the pause was sent, which the first branch may just have done.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }

                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                }
                break;
            case 3:
                Engine engine = (Engine) payload;

                engine.host.fonts.prefetchDefaultFontManager();
                break;
            default:
                ((io.flutter.plugin.platform.j_2) payload).d(false);
                break;

        }
    }


}
