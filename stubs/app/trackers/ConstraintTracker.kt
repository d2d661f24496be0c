// Stand-in for WorkManager's constraint tracker (R8-renamed; the served one keeps currentState private):
// a changed state goes to a copy of its listeners on the executor.
package app.trackers

import app.ads2.AdTaskRunnable
import app.constraints.ConstraintListener
import java.util.concurrent.Executor

open class ConstraintTracker(private val executor: Executor, initialState: Any?) {
    private val listeners = LinkedHashSet<ConstraintListener>()
    var currentState: Any? = initialState
        private set

    @Synchronized
    fun addListener(listener: ConstraintListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun setState(state: Any?) {
        if (state == currentState) return
        currentState = state
        executor.execute(AdTaskRunnable(6, listeners.toList(), this))
    }
}
