package mediation.base

import ads.core2.AdFormat

/**
 * An app-open ad made by a network adapter.
 */
interface AppOpenAd {
    fun getFormat(): AdFormat

    fun getRevenue(): Double
}
