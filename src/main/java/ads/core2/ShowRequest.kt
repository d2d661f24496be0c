package ads.core2

import android.app.Activity
import android.os.Bundle
import app.ads3.ActivityTracker
import app.ads3.SdkCore
import com.velvovik.sdk.AdCallback
import content.ContentListener
import executor.BackgroundExecutor
import mediation.AdWaterfall
import mediation.base.AdBase
import mediation.base.AdInstance
import java.util.concurrent.atomic.AtomicLong

/**
 * Shows the best ready ad of one fullscreen waterfall and relays the agent's events to the app's
 * callback. Agents report a click, an impression, a close and a reward as flag 4, the same way in
 * every adapter.
 */
class ShowRequest(private val waterfall: AdWaterfall, private val callback: AdCallback?) : ContentListener {

    override var flags = 0

    fun fail(code: Int, message: String?) {
        callback?.onShowFailed(message ?: AdError(code).message)
    }

    fun show(activity: Activity?) {
        if (activity != null) {
            (SdkCore.contextService as? ActivityTracker)?.trackActivity(activity)
        }
        val agent = waterfall.takeReadyAd(true)
        if (agent == null) {
            fail(1001, null)
            return
        }
        agent.contentListener = this
        // The agent holds its listener weakly; this keeps the request until the ad closes.
        showing = this
        lastShownTime.set(System.currentTimeMillis())
        BackgroundExecutor.runOnMain(agent.ActionTask(AdInstance.ACTION_SHOW_AD, null))
    }

    override fun onAdClicked(agent: AdInstance) {
        callback?.onClicked()
    }

    override fun onImpression(agent: AdInstance) {
        val info = Info(agent, waterfall.type)
        logImpression(info)
        callback?.onShown(info)
    }

    override fun onAdClosed(agent: AdInstance) {
        if (flags and 4 != 0) {
            callback?.onComplete()
        }
        callback?.onClosed()
        showing = null
        waterfall.loadIfEnabled()
    }

    override fun onFailed(agent: AdInstance, message: String) {
        showing = null
        callback?.onShowFailed(message)
    }

    override fun onRevenue(agent: AdInstance, revenue: Double, precision: Int) {}

    class Info(agent: AdBase, override val format: AdFormat) : AdInfo {
        override val networkName = agent.netInfo.networkName
        override val ecpm = agent.getCpm()
        override val revenue = ecpm / 1000.0
        override val adUnitId = agent.netInfo.adUnit
        override val creativeId = agent.getCreativeId() ?: ""
        override val priority = agent.netInfo.priority
        override val advertiser = ""
    }

    companion object {
        @JvmField
        val lastShownTime = AtomicLong(0L)

        private var showing: ShowRequest? = null

        /** Reports an impression to the SDK's analytics. */
        @JvmStatic
        fun logImpression(info: AdInfo) {
            SdkCore.analyticsLogger.logEvent(Bundle().apply {
                putString("ad_format", info.format.name)
                putString("ad_source", info.networkName)
                putDouble("value", info.revenue)
            }, "ad_impression")
        }
    }
}
