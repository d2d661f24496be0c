package cas.jobs

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * A Handler on one looper that also serves as an Executor and runs delayed blocks.
 */
open class CallHandler(looper: Looper) : Handler(looper), Executor {

    override fun execute(command: Runnable) {
        post(command)
    }

    fun runDelayed(delayMs: Long, task: Runnable) {
        postDelayed(task, delayMs)
    }

    fun schedule(delayMs: Long, block: () -> Unit) {
        postDelayed(block, delayMs)
    }
}
