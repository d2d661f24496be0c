package com.velvovik.adapters

import ads.BannerAd
import ads.PlacementAd
import ads.core2.AdSize
import mediation.base.AdInstance
import mediation.base.BannerInstance
import mediation.base.NetworkAdapter
import mediation.base.NetworkInfo
import sdk.SdkInfo
import startup.AdsInitializer

/**
 * The SuperAwesome network: banner, interstitial and rewarded video agents for the settings' numeric placement ids.
 * A rewarded video is skippable: it rewards when it plays to its end.
 */
class SuperAwesomeAdapter : NetworkAdapter("SuperAwesome") {

    override fun initMain() {
        AdsInitializer.initialize(contextService.getApplication())
        onInitialized(true, "")
    }

    override val versionAndVerify: String
        get() = SdkInfo.sdkVersionNumber

    override val requiredVersion = "8.3.6"

    override fun initBanner(info: NetworkInfo, size: AdSize): BannerInstance = BannerAd(placement(info, 1, size))

    override fun initInterstitial(info: NetworkInfo): AdInstance = PlacementAd(placement(info, 2, null), false, false)

    override fun initRewarded(info: NetworkInfo): AdInstance = PlacementAd(placement(info, 4, null), true, true)

    private fun placement(info: NetworkInfo, format: Int, size: AdSize?) =
        info.networkConfig.fetch(format, size, false, false).toIntOrNull() ?: 0
}
