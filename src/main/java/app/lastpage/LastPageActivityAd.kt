/*
 * Wraps last-page ad content that is already supplied as a full-screen ad instance. It registers
 * with the waterfall handler when constructed, reports loaded right away without fetching
 * anything, and shows itself by launching LastPageActivity.
 */
package app.lastpage

import android.content.Intent
import app.ads3.SdkCore
import com.velvovik.internal.lastpagead.LastPageActivity
import com.velvovik.sdk.LastPageAdContent
import mediation.DefaultNetworkInfo
import mediation.WaterfallHandler
import mediation.base.AdInstance

class LastPageActivityAd(
    val adContent: LastPageAdContent,
    manager: WaterfallHandler
) : AdInstance() {

    init {
        attach(manager, 0.0, DefaultNetworkInfo(12, "LastPage", if (SdkCore.networkMonitor.isConnected()) "WithNet" else "NoNet"))
        adType = 2
    }

    override fun requestAd() {
        postLoad()
    }

    override fun getAdUnit(): String = ""

    override fun isCached(): Boolean {
        return true
    }

    override fun onShowInternal() {
        try {
            val activity = activity
            // This must be set before startActivity so the launched activity can reach this
            // instance. A failure while launching goes to onShowError rather than being thrown.
            LastPageActivity.current = this
            activity.startActivity(Intent(activity, LastPageActivity::class.java))
        } catch (e: Throwable) {
            onShowError(e.toString())
        }
    }
}
