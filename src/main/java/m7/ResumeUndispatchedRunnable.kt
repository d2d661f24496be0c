/*
 * Resumes the continuation with Unit, naming the HandlerContext as the current dispatcher so it is
 * not dispatched again.
 */
package m7

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi

class ResumeUndispatchedRunnable(private val continuation: CancellableContinuation<Unit>, private val dispatcher: HandlerContext) : Runnable {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun run() {
        with(continuation) { dispatcher.resumeUndispatched(Unit) }
    }
}
