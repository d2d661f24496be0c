package m7

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation

/**
 * Runs coroutines on the looper of its handler. The immediate variant skips the post when the
 * caller already runs on that looper.
 */
class HandlerContext private constructor(
    @JvmField val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : HandlerDispatcher() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    override val immediate: HandlerContext = if (invokeImmediately) this else HandlerContext(handler, name, true)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = ResumeUndispatchedRunnable(continuation, this)
        // The cap keeps uptime plus delay from overflowing into a past time.
        handler.postDelayed(block, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        continuation.invokeOnCancellation(RemovePendingResume(this, block))
    }

    override fun toString(): String = (name ?: handler.toString()) + if (invokeImmediately) ".immediate" else ""
}
