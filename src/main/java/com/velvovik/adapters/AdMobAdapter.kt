package com.velvovik.adapters

import ads.core2.AdNetwork
import ads.core2.AdSize
import app.ads4.AdMobAgent
import app.ads4.AdMobBannerAgent
import app.ads4.InterstitialAgent
import app.ads4.NativeAdAgent
import app.ads4.RewardedAgent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import mediation.base.AdInstance
import mediation.base.AppOpenAd
import mediation.base.BannerInstance
import mediation.base.NetworkAdapter
import mediation.base.NetworkInfo

/**
 * The AdMob network: starts Google Mobile Ads and makes the app/ads4 agents with the ids of the
 * network's settings. A banner slot whose settings give no banner id but a "native" one shows a
 * native ad.
 */
class AdMobAdapter : NetworkAdapter("AdMob") {

    override val versionAndVerify: String
        get() = MobileAds.getVersion().toString()
    override val requiredVersion: String
        get() = "22.1.0"

    /**
     * The SDK starts with the manager, before the first load.
     */
    override fun isEarlyInit() = true

    override fun initMain() {
        MobileAds.initialize(contextService.getApplication()) { onInitialized(true, "") }
    }

    override fun initBanner(info: NetworkInfo, size: AdSize): BannerInstance {
        val settings = info.networkConfig
        val id = settings.fetch(1, size, false, false)
        return if (id.isEmpty()) {
            NativeAdAgent(settings.fetch(8, size, false, false), AdRequest.Builder())
        } else {
            AdMobBannerAgent(id, AdRequest.Builder())
        }
    }

    override fun initInterstitial(info: NetworkInfo): AdInstance =
        InterstitialAgent(info.networkConfig.fetch(2, null, false, false), AdRequest.Builder())

    override fun initRewarded(info: NetworkInfo): AdInstance =
        RewardedAgent(info.networkConfig.fetch(4, null, false, false), AdRequest.Builder())

    override fun initAppOpenAd(settings: String, manager: AdNetwork): AppOpenAd =
        AdMobAgent(settings, AdRequest.Builder())
}
