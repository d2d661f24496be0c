package m7

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi

class d_2(private val continuation: CancellableContinuation<Unit>, private val dispatcher: f_2) : Runnable {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun run() {
        // Resumes with Unit on the current thread, with no further dispatch through dispatcher.
        with(continuation) { dispatcher.resumeUndispatched(Unit) }
    }
}
