package ads.inmobi

import android.content.Context
import executor.BackgroundExecutor
import auction.BidRequestBuilder
import app.tasks.SdkCallTask
import app.ads2.AdTaskRunnable
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import ads.bidding.AdController
import mediation.base.AdInstance
import mediation.base.NetworkInfo

class PreloadBidRequest(adType: Int, data: NetworkInfo, val placementId: Long) :
    AdController(adType, data) {

    /**
     * Valid only after onBeforeRequest has attached an agent; before that it throws.
     */
    override fun createAgent(): AdInstance = agent!!

    override fun onBeforeRequest(request: BidRequestBuilder) {
        // Type 1 is a banner, any other type is full screen
        val ad: AdInstance = if (adType == 1) {
            BannerAgent(placementId, this)
        } else {
            InterstitialAgent(placementId, this)
        }
        // Attached before the post so createAgent returns this new agent when the preload runs.
        bindAgent(ad, host!!)
        val context = request.context
        // The preload runs as task 9, which turns a throw into this bid's failure (task 10).
        BackgroundExecutor.post(AdTaskRunnable(9, this, context))
    }

    val preloadCallback get() = agent

    interface PreloadCallback {
        fun preload(context: Context, request: PreloadBidRequest)
    }

    fun notifyLoaded(agent: AdInstance, adInfo: AdMetaInfo) {
        // Only the current agent may report. A NO_ERROR status marks the fetch as successful.
        if (this.agent != agent) return
        val status = InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR)
        BackgroundExecutor.submit(SdkCallTask(this, adInfo, status, 2))
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
