package content

import mediation.base.AdInstance

/**
 * Receives one shown ad's events from its agent: a click (onAdClicked), the impression
 * (onImpression), the close (onAdClosed) and a reward as flag 4.
 */
interface ContentListener {
    var flags: Int

    fun onAdClicked(agent: AdInstance)

    fun onImpression(agent: AdInstance)

    fun onAdClosed(agent: AdInstance)

    fun onFailed(agent: AdInstance, message: String)

    fun onRevenue(agent: AdInstance, revenue: Double, precision: Int)
}
