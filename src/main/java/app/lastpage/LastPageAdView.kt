/*
 * Presents last-page ad content as a banner. Construction registers with the waterfall handler and
 * binds a native view built from LastPageNativeContent. Loading completes at once, and a tap on
 * the call-to-action or icon view opens the content's destination URL.
 */
package app.lastpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.ads3.SdkCore
import app.util.AdHelper
import com.velvovik.sdk.LastPageAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.vungle.warren.utility.SdkHelpers
import mediation.DefaultNetworkInfo
import mediation.WaterfallHandler
import mediation.base.BannerInstance

class LastPageAdView(
    context: Context,
    val adContent: LastPageAdContent,
    manager: WaterfallHandler
) : BannerInstance(), View.OnClickListener {

    val nativeView: CASNativeView

    init {
        // The connectivity label is read once, here at construction, not when the ad is later
        // shown.
        attach(manager, 0.0, DefaultNetworkInfo(12, "LastPage", if (SdkCore.networkMonitor.isConnected()) "WithNet" else "NoNet"))

        adType = 2
        nativeView = CASNativeView(context).also {
            val holder = LastPageNativeContent(adContent, context)
            AdHelper.bindNativeView(it, holder, size)
            // Listeners go on whichever call-to-action and icon views the bound view exposes.
            // Either view may be null and is then skipped.
            it.getCallToActionView()?.setOnClickListener(this)
            it.getIconView()?.setOnClickListener(this)
        }
    }

    override fun requestAd() {
        postLoad()
    }

    override fun getAdUnit(): String = ""

    override fun getView(): View? {
        return nativeView
    }

    override fun isCached(): Boolean {
        return true
    }

    override fun onClick(v: View) {
        // With an empty destination URL, a tap does nothing and no click is reported.
        if (adContent.getDestinationURL().isNotEmpty()) {
            try {
                notifyAdClicked()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(adContent.getDestinationURL()))
                val context = context
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // The click has already been notified even if the start then fails, and such
                // failures are only logged.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent, null)
            } catch (e: Throwable) {
                AdHelper.logError(e, SdkHelpers.withSeparator("Open url", ": "), e)
            }
        }
    }
}
