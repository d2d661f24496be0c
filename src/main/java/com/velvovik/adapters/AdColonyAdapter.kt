/*
 * Adapts AdColony to the mediation base. prepareSettings reads the ids from the network config,
 * and initMain configures the SDK and reports the result. Each init method fetches the zone for
 * its format from the same config: 1 for banner, 2 for interstitial, 4 for rewarded. Interstitial
 * and rewarded both use RewardedVideoAgent, told apart by its boolean flag.
 */
package com.velvovik.adapters

import ads.bidding.AdController
import ads.core2.AdSize
import app.adapter.BannerAgent
import app.adapter.RewardedVideoAgent
import app.adapter.RtbBidRequest
import com.adcolony.sdk.AdColony
import mediation.base.AdInstance
import mediation.base.BannerInstance
import mediation.base.NetworkAdapter
import mediation.base.NetworkInfo

/**
 * AdColony: the app, publisher and SSP ids and the zone ids come from the network's settings. A "bid_" zone bids
 * through OpenRTB at the endpoint that the "adcolony_bid_url" setting names.
 */
class AdColonyAdapter : NetworkAdapter("AdColony") {
    /**
     * The setters are private and only prepareSettings assigns these; a missing key yields an
     * empty string through optString.
     */
    var appPublisherId = ""
        private set
    var sspId = ""
        private set

    override fun prepareSettings(info: NetworkInfo) {
        val settings = info.networkConfig
        appID = settings.optString("app")
        appPublisherId = settings.optString("publisher")
        sspId = settings.optString("ssp")
    }

    override fun initMain() {
        val configured = AdColony.configure(contextService.getApplication(), appID)
        // The configure result is passed straight through as the init outcome, with an empty
        // message on success.
        onInitialized(configured, if (configured) "" else "App id is empty")
    }

    override val versionAndVerify: String
        get() = AdColony.h()
    override val requiredVersion: String
        get() = "4.8.0"

    /**
     * The setting, when present, takes the place of the built-in endpoint.
     */
    fun getBidUrl(): String = getMetaData("adcolony_bid_url") ?: "https://rtb.adcolony.com/bid_request"

    override fun initBanner(info: NetworkInfo, size: AdSize): BannerInstance =
        BannerAgent(info.networkConfig.fetch(1, size, false, false), null)

    override fun initInterstitial(info: NetworkInfo): AdInstance =
        RewardedVideoAgent(info.networkConfig.fetch(2, null, false, false), false, null)

    override fun initRewarded(info: NetworkInfo): AdInstance =
        RewardedVideoAgent(info.networkConfig.fetch(4, null, false, false), true, null)

    override fun initBidding(format: Int, info: NetworkInfo, size: AdSize?): AdController? {
        val zone = info.networkConfig.fetch(format, size, true, false)
        // With no bidding zone for this format, no bid controller is made.
        if (zone.isEmpty()) return null
        // Only banners, format 1, pass their size on; the other formats get null.
        return RtbBidRequest(format, info, zone, this, if (format == 1) size else null)
    }
}
