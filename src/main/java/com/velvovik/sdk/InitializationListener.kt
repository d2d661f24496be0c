package com.velvovik.sdk

import ads.core2.InitializationResult

/**
 * Hears the manager's initialization result once; the result carries the error, or null on success.
 */
fun interface InitializationListener {
    fun onCASInitialized(result: InitializationResult)
}
