/*
 * Wraps a loaded InMobiNative as NativeContent, copying its texts, icon and custom fields when it
 * is constructed. createMediaView hands out one NativeContainerView that holds only a weak
 * reference back to this content and later asks the ad for its primary view at the laid-out width.
 * registerView routes taps on the given clickable views to the ad, and destroy releases the ad.
 */
package ads.inmobi

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.velvovik.sdk.nativead.CASNativeView
import com.inmobi.ads.InMobiNative
import mediation.base.NativeContent
import java.lang.ref.WeakReference
import java.net.URL

internal class NativeAdContent(ad: InMobiNative) : NativeContent(), View.OnClickListener {
    internal var inmobiAd: InMobiNative? = ad

    init {
        headline = ad.adTitle
        body = ad.adDescription
        callToAction = ad.adCtaText
        // isVideo is a nullable Boolean, so a null value counts as no video.
        hasVideo = ad.isVideo == true
        try {
            // A null or empty URL is skipped; a malformed one fails the URL-to-URI step, is
            // caught, and leaves iconUri unset.
            ad.adIconUrl?.takeIf { it.isNotEmpty() }?.let { iconUrl ->
                iconUri = Uri.parse(URL(iconUrl).toURI().toString())
            }
        } catch (e: Throwable) {
            // An invalid icon URL leaves the icon unset
        }
        // A missing or non-numeric rating gives null, a missing price gives an empty string, and
        // store is set only when the package_name key exists.
        ad.customAdContent?.let { content ->
            val rate = content.optString("rating")
            rating = rate.toDoubleOrNull()
            price = content.optString("price")
            if (content.has("package_name")) {
                store = "Google Play"
            }
        }
        Log.e("CAS", "[InMobi Debug] customAdContent: ${ad.customAdContent}")
    }

    private var container: NativeContainerView? = null

    /**
     * The container is built once and reused; its weak reference lets this content be collected
     * even while the view lives.
     */
    override fun createMediaView(context: Context): View {
        var container = container
        if (container == null) {
            container = NativeContainerView(context)
            container.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            container.content = WeakReference(this)
            this.container = container
        }
        return container
    }

    override fun destroy() {
        container = null
        val ad = inmobiAd
        if (ad != null) {
            // The field is cleared first, so a second destroy does nothing and a later
            // registerView throws.
            inmobiAd = null
            ad.pause()
            ad.destroy()
        }
    }

    override fun registerView(view: CASNativeView) {
        val ad = inmobiAd
        if (ad == null) throw IllegalStateException("The ad may have already been destroyed")
        // Every clickable view shares this listener, so any tap leads to the same click report.
        view.getClickableViews().forEach {
            it.setOnClickListener(this)
        }
        ad.resume()
    }

    override fun onClick(v: View) {
        // After destroy, taps are silently ignored.
        inmobiAd?.reportAdClickAndOpenLandingPage()
    }
}
