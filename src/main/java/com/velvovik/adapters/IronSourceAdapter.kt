/*
 * Connects the IronSource SDK to the mediation. prepareSettings takes the app key, and initMain
 * registers the lifecycle callbacks and the shared demand-only listener, then starts the SDK with
 * that key. The init methods turn the settings' instance ids into agents. Interstitial and
 * rewarded agents come from the same listener that the SDK reports both formats to. A format with
 * no instance id fails with FormatException, and a format with no bid key gets no bidder.
 */
package com.velvovik.adapters

import ads.bidding.AdController
import ads.core2.AdSize
import ads.ironsource.DemandOnlyAdListener
import ads.ironsource.DemandOnlyBannerAdapter
import ads.ironsource.IronSourceAdController
import ads.ironsource.IronSourceLifecycleCallbacks
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.utils.IronSourceUtils
import mediation.base.AdInstance
import mediation.base.BannerInstance
import mediation.base.FormatException
import mediation.base.NetworkAdapter
import mediation.base.NetworkInfo

/**
 * IronSource: demand-only ads by the instance ids of the network's settings ("banner", "leader", "mrec", "inter",
 * "reward"), and the LevelPlay cross-mediation bidder for the formats with a "bid_" key. The app key is "app_key".
 */
class IronSourceAdapter : NetworkAdapter("IronSource") {
    private val demandOnlyListener = DemandOnlyAdListener()

    override val versionAndVerify: String
        get() = IronSourceUtils.getSDKVersion()
    override val requiredVersion = "1.0.0"

    override fun prepareSettings(info: NetworkInfo) {
        // The app id is filled only while it is empty, so an id already set wins over "app_key".
        if (appID.isEmpty()) {
            appID = info.networkConfig.optString("app_key")
        }
    }

    override fun initMain() {
        val app = contextService.getApplication()
        app.registerActivityLifecycleCallbacks(IronSourceLifecycleCallbacks())
        IronSource.setISDemandOnlyInterstitialListener(demandOnlyListener)
        IronSource.setISDemandOnlyRewardedVideoListener(demandOnlyListener)
        IronSource.init(app, appID) { onInitialized(true, "") }
    }

    /**
     * An empty instance id throws here instead of building an agent with nothing to load.
     */
    private fun instanceId(info: NetworkInfo, format: Int, size: AdSize?): String =
        info.networkConfig.fetch(format, size, false, false).ifEmpty { throw FormatException(0) }

    override fun initBanner(info: NetworkInfo, size: AdSize): BannerInstance =
        DemandOnlyBannerAdapter(instanceId(info, 1, size))

    override fun initInterstitial(info: NetworkInfo): AdInstance =
        demandOnlyListener.createAgent(2, instanceId(info, 2, null))

    override fun initRewarded(info: NetworkInfo): AdInstance =
        demandOnlyListener.createAgent(4, instanceId(info, 4, null))

    override fun initBidding(format: Int, info: NetworkInfo, size: AdSize?): AdController? {
        // The third argument asks for the bid key. With no bid key, this format takes no part in
        // bidding.
        if (info.networkConfig.fetch(format, size, true, false).isEmpty()) {
            return null
        }
        return IronSourceAdController(format, info).apply {
            // The fallback price is the configured floor for the format: banner (1) reads eCPM
            // entry 0, interstitial (2) entry 1 and rewarded (4) entry 2.
            fallbackCpm = AdController.PriceCalculator.getNetworkCpm(format, net)
        }
    }
}
