// Stand-in for WorkManager's worker wrapper (R8-renamed; the served one keeps its futures package-private):
// when the work's result future is cancelled (the work was stopped), the running worker's future is cancelled too.
package work.impl

import app.ads2.AdTaskRunnable
import concurrent.ListenableFuture
import futures.AbstractFuture
import java.util.concurrent.Executor

class WorkerWrapper(private val executor: Executor) {
    val resultFuture = AbstractFuture<Any?>()

    fun runWorker(workerFuture: ListenableFuture) {
        resultFuture.addListener(AdTaskRunnable(5, this, workerFuture), executor)
    }

    fun interrupt() = resultFuture.cancel(true)
}
