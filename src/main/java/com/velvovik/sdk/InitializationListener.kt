package com.velvovik.sdk

import ads.core2.AdUnitConfig

/**
 * Hears the manager's initialization result once; the config carries the error, or null on success.
 */
fun interface InitializationListener {
    fun onCASInitialized(config: AdUnitConfig)
}
