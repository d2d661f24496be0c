/*
 * Callback an adapter invokes when an initialization attempt ends.
 */
package mediation.base

interface InitListener {
    fun onInitFinished(adapter: NetworkAdapter)
}
