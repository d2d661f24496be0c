package executor

import android.os.Handler

/**
 * A posted task that can be cancelled while it waits.
 */
interface ScheduledTask {
    fun cancel()

    fun isActive(): Boolean
}

/**
 * A task that is told the handler it was posted to, so that it can remove itself on cancel.
 */
interface CancelableRunnable : Runnable, ScheduledTask {
    fun setHandler(handler: Handler?)
}

/**
 * Runs invoke() now and again every second for as long as it returns true.
 */
abstract class RepeatTask : Runnable {
    abstract fun invoke(): Boolean

    override fun run() {
        if (invoke()) {
            BackgroundExecutor.scheduler.postDelayed(this, 1000L)
        }
    }
}
