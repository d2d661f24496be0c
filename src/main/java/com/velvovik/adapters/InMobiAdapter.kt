/*
 * Adapts InMobi to the mediation base. prepareSettings takes the account id. initMain posts an
 * AdCallTask to the main thread with a consent object, and the SDK's completion callback reports
 * the outcome through onInitialized. Placement ids are stored as strings in the settings and
 * parsed to longs by placement. placement throws FormatException when an id is missing or not a
 * number.
 */
package com.velvovik.adapters

import ads.bidding.AdController
import ads.core2.AdSize
import ads.inmobi.PreloadBidRequest
import ads.inmobi.BannerAgent
import ads.inmobi.InterstitialAgent
import ads.inmobi.OrtbBidRequest
import app.tasks.AdCallTask
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import executor.BackgroundExecutor
import mediation.base.AdInstance
import mediation.base.BannerInstance
import mediation.base.FormatException
import mediation.base.NetworkAdapter
import mediation.base.NetworkInfo
import org.json.JSONObject

/**
 * InMobi: the account id and the placement ids (numbers) come from the network's settings. A
 * "bid_native" placement bids for banners through OpenRTB; the other "bid_" placements bid
 * through the SDK's preload.
 */
class InMobiAdapter : NetworkAdapter("InMobi"), SdkInitializationListener {

    override fun prepareSettings(info: NetworkInfo) {
        appID = info.networkConfig.optString("account")
    }

    override fun initMain() {
        val consent = JSONObject()
        // The gdpr keys are added only when a consent value exists; otherwise the object is sent
        // empty.
        privacySettings.getGdprConsent(net)?.let { consent.put("gdpr_consent_available", it).put("gdpr", "1") }
        BackgroundExecutor.runOnMain(AdCallTask(2, appID, this, consent, contextService.getApplication()))
    }

    override fun onInitializationComplete(error: Error?) {
        // A null error means success, with an empty message.
        onInitialized(error == null, error?.message ?: "")
    }

    override val versionAndVerify: String
        get() = InMobiSdk.getVersion()
    override val requiredVersion: String
        get() = "1.0.0"

    override fun initBanner(info: NetworkInfo, size: AdSize): BannerInstance =
        BannerAgent(placement(info, 1, size, false), null)

    override fun initInterstitial(info: NetworkInfo): AdInstance = InterstitialAgent(placement(info, 2, null, false), null)

    override fun initRewarded(info: NetworkInfo): AdInstance = InterstitialAgent(placement(info, 4, null, false), null)

    override fun initBidding(format: Int, info: NetworkInfo, size: AdSize?): AdController? {
        val settings = info.networkConfig
        val native = settings.optString("bid_native")
        // Only format 1 with a non-empty bid_native takes the OpenRTB path. toLong throws if that
        // setting is not a number.
        if (format == 1 && native.isNotEmpty()) {
            return OrtbBidRequest(format, info, native.toLong(), appID, size)
        }
        // This check comes first, so a missing bid placement returns null instead of letting
        // placement throw.
        if (settings.fetch(format, size, true, false).isEmpty()) return null
        return PreloadBidRequest(format, info, placement(info, format, size, true))
    }

    private fun placement(info: NetworkInfo, format: Int, size: AdSize?, bidding: Boolean): Long =
        info.networkConfig.fetch(format, size, bidding, false).toLongOrNull() ?: throw FormatException(0)
}
