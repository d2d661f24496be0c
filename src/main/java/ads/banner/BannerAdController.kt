package ads.banner

import android.view.ViewGroup
import ads.core2.AdFormat
import ads.core2.AdInfoCallback
import ads.core2.ShowRequest
import content.ContentListener
import mediation.AdWaterfall
import mediation.base.AdInstance
import mediation.base.BannerInstance

/**
 * Hands one loaded banner agent to a banner view and turns the agent's events into the view's
 * callback. Flag 1 marks an ad counted as shown, flag 2 a reported show attempt.
 */
class BannerAdController(
    @JvmField val instance: BannerInstance,
    val loader: AdWaterfall
) : ContentListener {

    override var flags = 0

    var callback: AdInfoCallback? = null

    init {
        instance.contentListener = this
    }

    /**
     * Takes the agent's view out of the banner view; the click hold ends with it.
     */
    fun detach(view: ViewGroup) {
        instance.clickHold.set(false)
        val adView = instance.getView() ?: return
        if (adView.parent == view) {
            view.removeView(adView)
            instance.onViewDetached()
        }
    }

    fun release() {
        callback = null
        instance.contentListener = null
        instance.disposeSafely()
    }

    fun reportRequestIfNeeded(agent: BannerInstance) {
        if (flags and 2 == 0) {
            flags = flags or 2
            agent.report("Show requested")
        }
    }

    fun track(event: String, agent: BannerInstance) {
        agent.report(event)
    }

    /**
     * Counts the impression of an ad that stays on screen without refresh.
     */
    fun onStayedOnScreen(agent: BannerInstance) {
        countImpression(agent)
    }

    /**
     * Half of the refresh interval has passed on screen: the impression counts.
     */
    fun notifyHalfway(agent: BannerInstance) {
        countImpression(agent)
    }

    private fun countImpression(agent: AdInstance) {
        val listener = callback ?: return
        if (flags and 1 == 0) {
            flags = flags or 1
            agent.report("Shown")
            val info = ShowRequest.Info(agent, AdFormat.Banner)
            ShowRequest.logImpression(info)
            listener.onAdInfo(info)
        }
    }

    override fun onAdClicked(agent: AdInstance) {
        // A click: the refresh countdown holds until the ad leaves the view.
        instance.clickHold.set(true)
        callback?.onClicked()
    }

    override fun onImpression(agent: AdInstance) {
        countImpression(agent)
    }

    override fun onAdClosed(agent: AdInstance) {
        callback?.onClosed()
    }

    override fun onFailed(agent: AdInstance, message: String) {
        callback?.onShowFailed(message)
    }

    override fun onRevenue(agent: AdInstance, revenue: Double, precision: Int) {}
}
