// Stand-in for Room's invalidation tracker (R8-renamed; the served one keeps its observer map internal):
// observers of table changes, each behind a wrapper.
package db

class InvalidationTracker {
    val observerMap = LinkedHashMap<Observer, ObserverWrapper>()

    fun addObserver(observer: Observer) {
        synchronized(observerMap) { observerMap[observer] = ObserverWrapper(observer) }
    }

    fun interface Observer {
        fun onInvalidated(tables: Set<String>)
    }

    class ObserverWrapper(val observer: Observer) {
        fun notifyByTableNames(tables: Array<String>) = observer.onInvalidated(tables.toSet())
    }
}
