// Stand-in for WorkManager's serial executor (R8-merged into this package; the served one keeps
// scheduleNext package-private): runs its tasks one at a time, in order, on another executor.
package app.ads2

import java.util.concurrent.Executor

object SerialExecutor {
    class Queue(private val executor: Executor) : Executor {
        private val tasks = ArrayDeque<Runnable>()
        private var active: Runnable? = null

        @Synchronized
        override fun execute(command: Runnable) {
            tasks.addLast(AdTaskRunnable(0, this, command))
            if (active == null) scheduleNext()
        }

        @Synchronized
        fun scheduleNext() {
            active = tasks.removeFirstOrNull()
            active?.let { executor.execute(it) }
        }
    }
}
