// Stand-in for Room's multi-instance invalidation client (R8-renamed): tables that another instance
// of the database invalidated reach this instance's observers on the executor, except the client's own observer.
package db

import app.ads2.AdTaskRunnable
import java.util.concurrent.Executor

class MultiInstanceInvalidationClient(val invalidationTracker: InvalidationTracker, private val executor: Executor) {
    /** Would tell the other instances about this instance's own changes. */
    val observer = ClientObserver()

    init {
        invalidationTracker.addObserver(observer)
    }

    fun onInvalidation(tables: Array<String>) = executor.execute(AdTaskRunnable(2, this, tables))

    inner class ClientObserver : InvalidationTracker.Observer {
        override fun onInvalidated(tables: Set<String>) {}
    }
}
