/*
 * Base for banner units: it adopts the host's ad size and maps it to one of three standard sizes
 * when building layout parameters. A banner counts as cached only while it has a view. On destroy,
 * its view is detached from the parent. Show errors become load failures, and closed and
 * impression notifications are suppressed.
 */
package mediation.base

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import ads.core2.AdSize
import mediation.AdHost
import java.util.concurrent.atomic.AtomicBoolean

abstract class BannerInstance(@JvmField var interactive: Boolean) : AdInstance() {

    @JvmField var size: AdSize = AdSize.BANNER
    var clickHold = AtomicBoolean(false)
    @JvmField var sizeIndex = -1 // -1-not fixed, 0-banner, 1-leaderboard, 2-mrec

    /**
     * The no-argument constructor creates an interactive banner.
     */
    constructor() : this(true)

    final override fun attach(host: AdHost, price: Double, netInfo: NetworkInfo) {
        super.attach(host, price, netInfo)
        // Without a host size, size stays BANNER and sizeIndex keeps its previous value, which is
        // -1 on first attach.
        val hostSize = host.adSize
        if (hostSize != null) {
            size = hostSize
            // For example, if findLargestFitting returns LEADERBOARD, sizeIndex becomes 1; a
            // result that is none of the three standard sizes gives -1.
            val standardSize = hostSize.findLargestFitting()
            sizeIndex =
                if (standardSize == AdSize.BANNER) 0 else if (standardSize == AdSize.LEADERBOARD) 1 else if (
                    standardSize == AdSize.MEDIUM_RECTANGLE
                ) 2 else -1
        }
    }

    override fun isCached(): Boolean {
        // Because of this, completeLoad fails with 1001 when getView returns null.
        return super.isCached() && getView() != null
    }

    abstract fun getView(): View?

    fun createLayoutParams(): RelativeLayout.LayoutParams {
        // A fixed index uses the matching standard size; -1 uses the host's own size, converted to
        // pixels with the unit's context.
        val layoutSize = when (sizeIndex) {
            0 -> AdSize.BANNER
            1 -> AdSize.LEADERBOARD
            2 -> AdSize.MEDIUM_RECTANGLE
            else -> size
        }
        return RelativeLayout.LayoutParams(
            layoutSize.getWidthPixels(context),
            layoutSize.getHeightPixels(context)
        )
    }

    open fun onViewReady() {}
    override fun onDestroyObject(obj: Any?) {
        // This runs through postCallback; non-View objects and views whose parent is not a
        // ViewGroup are left alone.
        if (obj is View) {
            val parent = obj.parent
            (parent as? ViewGroup)?.let {
                it.removeView(obj)
                report("View removed from parent on Destroy")
            }
        }
    }

    final override fun onShowInternal() {}

    /**
     * Show errors are posted as a load failure with code 0 rather than as ACTION_SHOW_FAILED.
     */
    final override fun onShowError(error: String) {
        // A delay of -1 makes postLoadFailure queue this with post.
        postLoadFailure(0, error, -1f)
    }

    open fun onViewAttached() {}
    open fun onViewDetached() {}
    final override fun scheduleClosedNotify() {
        // banners have no actions for the Closed state
    }

    final override fun notifyImpression() {
        // do nothing
    }
}
