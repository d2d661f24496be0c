/*
 * Receives InMobiNative events on behalf of one agent and forwards them to it. nativeAd names the
 * only instance whose load results are acted on. A success records the creative id, reports the
 * custom content and passes a new NativeAdContent to agent.reload, while impressions and clicks
 * are forwarded from any instance.
 */
package ads.inmobi

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener
import mediation.base.AdInstance

internal class NativeListener(val agent: AdInstance) : NativeAdEventListener() {

    var nativeAd: InMobiNative? = null
    var creativeId: String? = null

    override fun onAdLoadSucceeded(ad: InMobiNative, adInfo: AdMetaInfo) {
        // A result from any instance but the one set last is ignored, so a replaced or disposed ad
        // cannot reload the agent.
        if (nativeAd != ad) return
        creativeId = adInfo.creativeID
        agent.report(ad.customAdContent.toString())
        agent.reload(NativeAdContent(ad))
    }

    override fun onAdLoadFailed(ad: InMobiNative, error: InMobiAdRequestStatus) {
        // A failure from any instance but the last loaded one is ignored, as a success is.
        if (nativeAd != ad) return
        val adError = toAdError(error)
        agent.postLoadFailure(adError.code, adError.message, -1f)
    }

    override fun onAdImpression(ad: InMobiNative) {
        // The agent's revenue is divided by 1000, so 2.5 is reported as 0.0025 for this
        // impression.
        agent.reportRevenue(1, agent.revenue / 1000.0)
    }

    override fun onAdClicked(ad: InMobiNative) {
        agent.notifyAdClicked()
    }

    /**
     * The full-screen, leave-application and status callbacks are not forwarded to the agent.
     */
    override fun onAdFullScreenWillDisplay(ad: InMobiNative) {

    }

    override fun onAdFullScreenDisplayed(ad: InMobiNative) {

    }

    override fun onAdFullScreenDismissed(ad: InMobiNative) {

    }

    override fun onUserWillLeaveApplication(ad: InMobiNative) {

    }

    override fun onAdStatusChanged(nativeAd: InMobiNative) {

    }
}
