package mediation.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import ads.core2.AdSize
import app.ads3.SdkCore
import app.util.AdHelper
import com.velvovik.sdk.nativead.CASNativeView
import executor.BackgroundExecutor

/**
 * The assets of one native ad, bound into a native ad view's slots.
 */
open class NativeContent {
    @JvmField var headline: String? = null
    @JvmField var body: String? = null
    @JvmField var callToAction: String? = null
    @JvmField var iconUri: Uri? = null
    @JvmField var imageUri: Uri? = null
    @JvmField var priority = 0
    @JvmField var iconView: View? = null
    @JvmField var rating: Double? = null
    @JvmField var sponsoredBy: String? = null
    @JvmField var type = 0
    @JvmField var price: String? = null
    @JvmField var store: String? = null
    @JvmField var hasVideo = false

    /**
     * The media's width to height; a medium rectangle's until the network tells.
     */
    @JvmField var aspectRatio = 1.2f
    @JvmField var iconDrawable: Drawable? = null
    @JvmField var mainImage: Drawable? = null
    @JvmField var advertiser: String? = null
    @JvmField var label: String? = null
    @JvmField var mediaHeight = 0

    /**
     * The main image, loaded from imageUri.
     */
    open fun createMediaView(context: Context): View {
        val view = ImageView(context)
        imageUri?.let { SdkCore.getPicasso().load(it).into(view) }
        return view
    }

    open fun destroy() {}

    /**
     * Hands the bound view to the network, which tracks its impressions and clicks.
     */
    open fun registerView(view: CASNativeView) {}

    /**
     * The ad as the agent's banner view: the assets bound into a CASNativeView of the agent's size
     * and registered with the network. The agent hears the load, or the failure with null back.
     */
    fun createAdView(agent: BannerInstance, size: AdSize): View? {
        return try {
            val view = CASNativeView(agent.context)
            AdHelper.bindNativeView(view, this, size)
            registerView(view)
            // Reported from the main thread's next turn, once the caller holds the view: a load
            // posted straight to the SDK thread could find the agent still without it.
            BackgroundExecutor.runOnMain { agent.postLoad() }
            view
        } catch (e: Throwable) {
            agent.postLoadFailure(0, e.toString(), -1f)
            null
        }
    }
}
