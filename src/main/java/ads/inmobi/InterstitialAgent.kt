/*
 * Adapts an InMobi full-screen ad to the mediation AdInstance contract, as a plain load or as the
 * second step of a preload started by PreloadBidRequest. preload and onPrepare share one
 * InMobiInterstitial. onShowInternal shows it only once the SDK reports it ready. The inner
 * listener turns SDK events into base-class calls for load, fetch, display, click, dismissal and
 * reward. Fetch results go to the preload request, and only while that request is still bound to
 * this agent.
 */
package ads.inmobi

import android.app.Activity
import android.content.Context
import executor.BackgroundExecutor
import app.ads3.SdkCore
import app.tasks.SdkCallTask
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import mediation.base.AdInstance

internal class InterstitialAgent(private val placementId: Long, request: PreloadBidRequest?) : AdInstance(),
    PreloadBidRequest.PreloadCallback {

    /**
     * Returning false reports this ad as not cacheable to the base class.
     */
    override val isCacheable: Boolean
        get() = false

    var interstitial: InMobiInterstitial? = null
    private val listener = InterstitialListener(request)
    @JvmField var creativeId: String? = null

    override fun isCached(): Boolean {
        // Both checks must pass, so after dispose clears the interstitial the ad never counts as
        // cached.
        return super.isCached() && interstitial != null
    }

    override fun onShowInternal() {
        val ad = interstitial
        // Showing before the SDK reports the ad ready, or after dispose, ends in a show error
        // instead of a call into the SDK.
        if (ad != null && ad.isReady) {
            ad.show()
        } else {
            onShowError("Ad not ready")
        }
    }

    override fun preload(context: Context, request: PreloadBidRequest) {
        // The instance is built only once, from the given context when it is an Activity and from
        // the agent's activity otherwise.
        val ad = interstitial ?: InMobiInterstitial(
            context as? Activity ?: activity, placementId, listener
        ).also {
            it.setExtras(buildPrivacyMap(SdkCore.privacyConsent))
            interstitial = it
        }
        ad.preloadManager.preload()
    }

    override fun onPrepare() {
        // Reuses the instance from preload so load completes that preload. A new instance gets
        // the privacy extras before any load.
        var interstitial = interstitial
        if (interstitial == null) {
            interstitial = InMobiInterstitial(activity, placementId, listener)
            interstitial.setExtras(buildPrivacyMap(SdkCore.privacyConsent))
            this.interstitial = interstitial
        }
        val request = listener.request
        if (request != null) {
            // With a preload request, the preload manager's load completes the fetched ad;
            // otherwise a full load runs.
            interstitial.preloadManager.load()
        } else {
            interstitial.load()
        }
    }

    override fun requestAd() {
        postPrepare()
    }

    override fun getSdkVersion(): String = InMobiSdk.getVersion()

    override fun getCreativeId(): String? = creativeId

    override fun dispose() {
        // Only the reference is dropped, so isCached turns false and the next onPrepare builds a
        // new instance.
        super.dispose()
        interstitial = null
    }

    private inner class InterstitialListener(val request: PreloadBidRequest?) :
        InterstitialAdEventListener() {

        override fun onAdLoadSucceeded(ad: InMobiInterstitial, adInfo: AdMetaInfo) {
            creativeId = adInfo.creativeID
            postLoad()
        }

        override fun onAdLoadFailed(ad: InMobiInterstitial, error: InMobiAdRequestStatus) {
            val adError = toAdError(error)
            postLoadFailure(adError.code, adError.message, -1f)
        }

        override fun onAdFetchSuccessful(ad: InMobiInterstitial, adInfo: AdMetaInfo) {
            // notifyLoaded itself ignores an agent that is no longer bound to the request.
            request?.notifyLoaded(this@InterstitialAgent, adInfo)
        }

        override fun onAdFetchFailed(ad: InMobiInterstitial, error: InMobiAdRequestStatus) {
            val request = request ?: return
            // Failures are dropped when the request has since bound a different agent.
            if (request.agent != this@InterstitialAgent) return
            BackgroundExecutor.submit(SdkCallTask(request, null, error, 2))
        }

        override fun onAdDisplayFailed(ad: InMobiInterstitial) {
            // A display failure has no error detail here, so it is reported with the fixed message
            // "Internal".
            onShowError("Internal")
        }

        override fun onAdDisplayed(ad: InMobiInterstitial, adInfo: AdMetaInfo) {
            notifyImpression()
        }

        override fun onAdDismissed(ad: InMobiInterstitial) {
            scheduleClosedNotify()
        }

        override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>) {
            notifyAdClicked()
        }

        override fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: Map<Any, Any>) {
            // PreloadBidRequest uses this class for every type other than 1, so reward callbacks
            // arrive here and only set the rewarded flag.
            setRewardedFlag()
        }
    }
}
