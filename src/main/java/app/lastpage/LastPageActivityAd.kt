package app.lastpage

import android.content.Intent
import app.ads3.SdkCore
import com.velvovik.internal.lastpagead.LastPageActivity
import com.velvovik.sdk.LastPageAdContent
import mediation.MediationManager
import mediation.NetworkInfo
import mediation.base.AdInstance

/**
 * Full-screen variant. Showing it launches LastPageActivity instead of handing over a view. It is
 * always reported cached.
 */
class LastPageActivityAd(
    val adContent: LastPageAdContent,
    manager: MediationManager
) : AdInstance() {

    init {
        attach(manager, 0.0, NetworkInfo(12, "LastPage", if (SdkCore.isNetworkAvailable()) "WithNet" else "NoNet"))
        adType = 2
    }

    override fun onRelease() {
        postLoad()
    }

    override fun getAdUnit(): String = ""

    override fun isCached(): Boolean {
        return true
    }

    override fun onShowInternal() {
        try {
            val activity = activity
            activity.startActivity(Intent(activity, LastPageActivity::class.java))
        } catch (e: Throwable) {
            // A failed launch is reported as a show error instead of propagating.
            onShowError(e.toString())
        }
    }
}
