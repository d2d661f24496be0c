package mediation

import mediation.base.AdInstance

/**
 * Receives load and show events for a single banner ad instance.
 */
interface BannerCallback {
    fun onAdLoaded(instance: AdInstance)

    fun onAdShown(instance: AdInstance)
}
