package content

import mediation.base.AdInstance

/**
 * Receives one shown ad's events from its agent. Agents report a click as onShown, an impression
 * as onDismissed, a close as onClicked and a reward as flag 4.
 */
interface ContentListener {
    var flags: Int

    fun onShown(agent: AdInstance)

    fun onDismissed(agent: AdInstance)

    fun onClicked(agent: AdInstance)

    fun onFailed(agent: AdInstance, message: String)

    fun onRevenue(agent: AdInstance, revenue: Double, precision: Int)
}
