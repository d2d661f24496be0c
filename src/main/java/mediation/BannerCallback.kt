package mediation

import mediation.base.AdInstance

/**
 * Receives load and show events for a single banner ad instance.
 */
interface BannerCallback {
    fun onAgentFailed(instance: AdInstance)

    fun onAgentReady(instance: AdInstance)
}
