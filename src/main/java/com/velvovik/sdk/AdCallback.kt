package com.velvovik.sdk

import ads.core2.AdInfo

/**
 * Events of one shown ad. Every method has an empty default, so an app overrides only what it needs.
 */
interface AdCallback {
    fun onShown(ad: AdInfo) {}

    fun onShowFailed(message: String) {}

    fun onClicked() {}

    fun onComplete() {}

    fun onClosed() {}

    fun onLoaded(ad: AdInfo) {}
}
