/*
 * Starts the Kidoz SDK with the publisher id and token that prepareSettings reads, and acts as the
 * SDK's own init listener. Its agents are built without settings. The interstitial and rewarded
 * agents share one class and differ only in the Kidoz ad type passed to them.
 */
package com.velvovik.adapters

import ads.core2.AdSize
import app.ads.BannerAd
import app.ads.KidozInterstitialAd
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.b_2
import mediation.base.AdInstance
import mediation.base.BannerInstance
import mediation.base.NetworkAdapter
import mediation.base.NetworkInfo

/**
 * Kidoz: the publisher id and the security token come from the network's settings; its ads need no placement ids.
 */
class KidozAdapter : NetworkAdapter("Kidoz"), KidozSDK.InitListener {
    private var token = ""

    override fun prepareSettings(info: NetworkInfo) {
        val settings = info.networkConfig
        appID = settings.optString("publisher")
        token = settings.optString("token")
    }

    /**
     * This uses the appID and token that prepareSettings stores, so prepareSettings must run
     * first.
     */
    override fun initMain() = KidozSDK.initialize(contextService.getApplication(), appID, token, this)

    override fun onInitSuccess() = onInitialized(true, "")

    /**
     * A failed init also ends through onInitialized, carrying the SDK's message.
     */
    override fun onInitError(error: String) = onInitialized(false, error)

    override val versionAndVerify: String
        get() = KidozSDK.getSDKVersion()
    override val requiredVersion: String
        get() = "8.9.8"

    override fun initBanner(info: NetworkInfo, size: AdSize): BannerInstance = BannerAd()

    override fun initInterstitial(info: NetworkInfo): AdInstance = KidozInterstitialAd(b_2.a_2.INTERSTITIAL)

    override fun initRewarded(info: NetworkInfo): AdInstance = KidozInterstitialAd(b_2.a_2.REWARDED_VIDEO)
}
