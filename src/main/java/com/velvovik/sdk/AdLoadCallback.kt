package com.velvovik.sdk

import ads.core2.AdError
import ads.core2.AdFormat

/**
 * The manager's load events for each format.
 */
interface AdLoadCallback {
    fun onAdLoaded(type: AdFormat)

    fun onAdFailedToLoad(type: AdFormat, error: AdError)
}
