package ads.core2

/**
 * Hears that the ads ready to show have changed.
 */
fun interface AdEventListener {
    fun onAdsUpdated()
}
