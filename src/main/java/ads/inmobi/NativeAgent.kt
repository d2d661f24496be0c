package ads.inmobi

import android.view.View
import app.ads3.SdkCore
import com.inmobi.ads.InMobiNative
import com.inmobi.sdk.InMobiSdk
import mediation.base.BannerInstance
import mediation.base.NativeContent

internal class NativeAgent(private val placementId: Long, private val bid: String) :
    BannerInstance() {

    private val listener = NativeListener(this)
    private var nativeAd: NativeAdContent? = null
    private var adView: View? = null

    init {
        started = true
    }

    override fun reload(content: NativeContent) {
        content as NativeAdContent
        val view = content.createAdView(this, size)
        // Content is kept only when a view was built for it; otherwise it is destroyed and the
        // previous nativeAd and its view remain.
        if (view != null) {
            adView = view
            nativeAd = content
        } else {
            content.destroy()
        }
    }

    override fun onPrepare() {
        val nativeAd = InMobiNative(listener.agent.context.applicationContext, placementId, listener)
        nativeAd.setExtras(buildPrivacyMap(SdkCore.privacyConsent))
        nativeAd.load(bid.toByteArray())
        listener.nativeAd = nativeAd
    }

    override fun requestAd() {
        postPrepare()
    }

    override fun getView(): View? = adView

    override fun onDestroyObject(callback: Any?) {
        super.onDestroyObject(callback)
        (callback as? NativeAdContent)?.destroy()
    }

    override fun getSdkVersion(): String = InMobiSdk.getVersion()

    override fun getCreativeId(): String? = listener.creativeId

    override fun dispose() {
        super.dispose()
        // Clearing the listener's instance first makes NativeListener drop any late result from
        // the old ad.
        listener.nativeAd = null
        postCallback(nativeAd)
        nativeAd = null
        adView = null
    }
}
