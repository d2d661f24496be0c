package listeners

import android.view.View
import ads.core2.AdListener
import com.velvovik.sdk.CASBannerView

/**
 * Shows the host's banner container once a banner has loaded.
 */
open class BannerVisibilityListener(val host: Host) : AdListener {

    interface Host {
        val adContainer: View
    }

    override fun onAdViewLoaded(view: CASBannerView) {
        host.adContainer.visibility = View.VISIBLE
    }
}
