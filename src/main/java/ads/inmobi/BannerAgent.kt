/*
 * Adapts an InMobi banner to the mediation BannerInstance contract, either as a plain load or as
 * the second step of a preload started by PreloadBidRequest. preload and onPrepare share one
 * InMobiBanner, built by createBanner inside a FrameLayout container that getView returns. The
 * inner listener turns SDK events into base-class calls: a load result records the creative id and
 * posts success or failure, while fetch results go back to the preload request.
 */
package ads.inmobi

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import executor.BackgroundExecutor
import app.ads3.SdkCore
import app.tasks.SdkCallTask
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.sdk.InMobiSdk
import mediation.base.BannerInstance

internal class BannerAgent(private val placementId: Long, request: PreloadBidRequest?) : BannerInstance(),
    PreloadBidRequest.PreloadCallback {

    /**
     * The request given here decides how onPrepare loads: with a request it completes a preload,
     * without one it runs a normal load.
     */
    private val listener = BannerListener(request)
    /**
     * Null until createBanner runs and again after dispose, so getView returns null in both cases.
     */
    private var container: FrameLayout? = null
    var banner: InMobiBanner? = null
    @JvmField var creativeId: String? = null

    override fun getView(): View? = container

    override fun onPrepare() {
        // Reuses the banner made in preload, so the load finishes that preload instead of
        // starting over on a new instance.
        val banner = banner ?: createBanner(context.applicationContext)
        val request = listener.request
        // The preload manager's load completes the ad already fetched in preload, while
        // banner.load() runs a full request.
        if (request != null) {
            banner.preloadManager.load()
        } else {
            banner.load()
        }
    }

    override fun requestAd() {
        postPrepare()
    }

    override fun preload(context: Context, request: PreloadBidRequest) {
        // A banner is built only if none exists, so a repeated preload reuses it; the request
        // argument is unused because the listener keeps the constructor's request.
        val banner = banner ?: createBanner(context.applicationContext)
        banner.preloadManager.preload()
    }

    override fun getSdkVersion(): String = InMobiSdk.getVersion()

    override fun getCreativeId(): String? = creativeId

    private fun createBanner(context: Context): InMobiBanner {
        // A throw while destroying an older banner is reported rather than rethrown, so the new
        // banner is still built.
        try {
            banner?.destroy()
        } catch (e: Throwable) {
            reportError("Destroy error: $e")
        }
        val banner = InMobiBanner(context, placementId)
        banner.setExtras(buildPrivacyMap(SdkCore.privacyConsent))
        banner.setEnableAutoRefresh(false)
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        banner.setListener(this.listener)
        // The container takes the computed size and the banner gets plain FrameLayout params of
        // the same width and height, e.g. 320 by 50 for both.
        val size = createLayoutParams()
        banner.layoutParams = FrameLayout.LayoutParams(size.width, size.height)
        val container = FrameLayout(context.applicationContext)
        container.layoutParams = size
        container.addView(banner)
        this.banner = banner
        this.container = container
        return banner
    }

    override fun dispose() {
        super.dispose()
        container = null
        // The container is cleared before the banner is destroyed, so getView no longer hands out
        // the destroyed view.
        banner?.destroy()
        banner = null
    }

    private inner class BannerListener(val request: PreloadBidRequest?) : BannerAdEventListener() {

        override fun onAdClicked(inMobiBanner: InMobiBanner, params: Map<Any, Any>) {
            notifyAdClicked()
        }

        override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adInfo: AdMetaInfo) {
            creativeId = adInfo.creativeID
            postLoad()
        }

        override fun onAdLoadFailed(ad: InMobiBanner, error: InMobiAdRequestStatus) {
            val adError = toAdError(error)
            postLoadFailure(adError.code, adError.message, -1f)
        }

        override fun onAdFetchSuccessful(inMobiBanner: InMobiBanner, adInfo: AdMetaInfo) {
            request?.notifyLoaded(this@BannerAgent, adInfo)
        }

        override fun onAdFetchFailed(inMobiBanner: InMobiBanner, error: InMobiAdRequestStatus) {
            // Failures are dropped when no request exists or the request has since bound a
            // different agent.
            val request = request ?: return
            if (request.agent != this@BannerAgent) return
            BackgroundExecutor.submit(SdkCallTask(request, null, error, 2))
        }
    }
}
