package m7

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation

/**
 * Runs coroutines on the looper of handler b. The immediate variant skips the post when the
 * caller already runs on that looper.
 */
class f_2 private constructor(
    @JvmField val b: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : g() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    override val immediate: f_2 = if (invokeImmediately) this else f_2(b, name, true)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != b.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        b.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = d_2(continuation, this)
        // The cap keeps uptime plus delay from overflowing into a past time.
        b.postDelayed(block, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        continuation.invokeOnCancellation(e_2(this, block))
    }

    override fun toString(): String = (name ?: b.toString()) + if (invokeImmediately) ".immediate" else ""
}
