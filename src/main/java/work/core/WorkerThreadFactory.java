/*
 * Thread factory that names each thread with a fixed prefix followed by a counter that belongs to
 * this factory and starts at 1.
 */
package work.core;

import util.CoreUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerThreadFactory implements ThreadFactory {
    public final boolean useTaskPrefix;
    /**
     * Shared by every newThread call on this factory, so numbering continues across calls and
     * threads.
     */
    public final AtomicInteger threadCount;

    public WorkerThreadFactory(boolean useTaskPrefix) {
        this.useTaskPrefix = useTaskPrefix;
        threadCount = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String prefix;
        if (useTaskPrefix) {
            prefix = "WM.task-";
        } else {
            prefix = "androidx.work-";
        }
        // incrementAndGet keeps numbers distinct even when threads are created concurrently. For
        // example, with useTaskPrefix false the first two threads are androidx.work-1 and
        // androidx.work-2.
        return new Thread(runnable, CoreUtils.builderOf(prefix).append(threadCount.incrementAndGet()).toString());
    }

}
