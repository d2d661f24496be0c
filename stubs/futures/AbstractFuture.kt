// Stand-in for WorkManager's internal AbstractFuture (R8-renamed; the served one keeps value and
// Cancellation package-private): a settable future whose value is the result, or a Cancellation once cancelled.
package futures

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

open class AbstractFuture<V> : ListenableFuture<V> {
    @Volatile
    var value: Any? = null
    private val listeners = ArrayList<Pair<Runnable, Executor>>()

    class Cancellation(val wasInterrupted: Boolean)

    fun set(result: V?): Boolean = complete(result)

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = complete(Cancellation(mayInterruptIfRunning))

    private fun complete(result: Any?): Boolean {
        val toRun = synchronized(this) {
            if (value != null) return false
            value = result ?: Unit
            listeners.toList().also { listeners.clear() }
        }
        toRun.forEach { (listener, executor) -> executor.execute(listener) }
        return true
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) { if (value == null) return listeners.plusAssign(listener to executor) }
        executor.execute(listener)
    }

    override fun isCancelled(): Boolean = value is Cancellation

    override fun isDone(): Boolean = value != null

    /**
     * Unlike the library's future, whose get blocks until a value is set, this get returns at once
     * and gives null while nothing is set.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): V {
        val result = value
        if (result is Cancellation) throw CancellationException()
        return (if (result === Unit) null else result) as V
    }

    /**
     * The timeout is ignored here, while the library's version waits up to it and then throws
     * TimeoutException.
     */
    override fun get(timeout: Long, unit: TimeUnit): V = get()
}
