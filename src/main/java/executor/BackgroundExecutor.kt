package executor

import android.os.HandlerThread
import android.os.Looper
import cas.jobs.CallHandler
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The SDK's executor: one serial background thread, the main thread and a pool for blocking I/O.
 */
object BackgroundExecutor {

    private val thread = HandlerThread("SDK.Background").apply { start() }

    /** Runs tasks one at a time on the background thread. */
    @JvmField
    val scheduler = CallHandler(thread.looper)

    @JvmField
    val mainHandler = CallHandler(Looper.getMainLooper())

    /** Runs view work on the main thread. */
    @JvmField
    val handler: CallHandler = mainHandler

    @JvmField
    val ioExecutor: Executor = Executors.newCachedThreadPool()

    @JvmField
    val callHandler: Executor = ioExecutor

    @JvmStatic
    fun post(task: Runnable) {
        scheduler.post(task)
    }

    @JvmStatic
    fun execute(task: Runnable) = post(task)

    @JvmStatic
    fun run(task: Runnable) = post(task)

    @JvmStatic
    fun submit(task: Runnable) = post(task)

    @JvmStatic
    fun runInBackground(task: Runnable) = post(task)

    @JvmStatic
    fun runOnBackground(task: Runnable) = post(task)

    @JvmStatic
    fun postBackground(task: Runnable) = post(task)

    /** Runs before the tasks already waiting. */
    @JvmStatic
    fun postUrgent(task: Runnable) {
        scheduler.postAtFrontOfQueue(task)
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMs: Long) {
        scheduler.postDelayed(task, delayMs)
    }

    /** Calls the task after the delay; its result is dropped. */
    @JvmStatic
    fun postAfter(delayMs: Long, task: Callable<*>) {
        scheduler.postDelayed({ task.call() }, delayMs)
    }

    @JvmStatic
    fun schedule(delayMs: Long, task: Callable<*>) = postAfter(delayMs, task)

    @JvmStatic
    fun schedule(task: Runnable, delayMs: Long): ScheduledTask {
        if (task is CancelableRunnable) {
            task.setHandler(scheduler)
            scheduler.postDelayed(task, delayMs)
            return task
        }
        scheduler.postDelayed(task, delayMs)
        return object : ScheduledTask {
            override fun cancel() {
                scheduler.removeCallbacks(task)
            }

            override fun isActive(): Boolean = scheduler.hasCallbacks(task)
        }
    }

    @JvmStatic
    fun remove(task: Runnable) {
        scheduler.removeCallbacks(task)
    }

    @JvmStatic
    fun runOnMain(task: Runnable) {
        mainHandler.post(task)
    }

    @JvmStatic
    fun runOnMainThread(task: Runnable) = runOnMain(task)
}
