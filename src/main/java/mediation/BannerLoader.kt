/*
 * Keeps a queue of banner views that wait for an ad of one fixed size from one manager, and feeds
 * them from the waterfall it extends. enqueue checks a view, appends it and starts loading.
 * onLoaded pops from the end, so the newest view is served first, and it loads again while views
 * remain. onLoadFailed gives each matching view last-page content or an error, and keeps only
 * views that autoload. Views are held weakly, and each pass drops views that were collected.
 */
package mediation

import android.util.Log
import ads.banner.BannerAdController
import ads.core2.AdError
import ads.core2.AdFormat
import ads.core2.AdSize
import app.lastpage.LastPageAdView
import app.util.AdHelper.Companion.logError
import app.util.logInfo
import cas.jobs.RemoteConfig
import com.velvovik.internal.impl.BannerViewImpl
import com.velvovik.sdk.LastPageAdContent
import mediation.base.BannerInstance
import java.lang.ref.WeakReference

class BannerLoader(
    type: AdFormat,
    config: RemoteConfig,
    floors: FloatArray,
    private val adSize: AdSize
) : AdWaterfall(type, config, floors, adSize) {

    /**
     * Weak references let a queued view be garbage-collected without being removed; enqueue and
     * onLoadFailed prune cleared entries, and onLoaded skips them.
     */
    val loadQueue = ArrayList<WeakReference<BannerViewImpl>>()

    override fun createCopy(config: RemoteConfig, floors: FloatArray): AdWaterfall {
        return cloneWithQueue(config, floors)
    }

    override fun onLoadFailed(code: Int) {
        super.onLoadFailed(code)
        val error = AdError(code)
        // Read once, so every view in this failure gets the same content; when it exists it is
        // shown instead of the error.
        val lastPage = manager?.lastPageAd
        var lastIndex = 0
        // Compacts the queue in place. It keeps only live views of this manager and size whose
        // isAutoloadEnabled is true, after giving each the last page or the error.
        for (index in 0 until loadQueue.size) {
            val adView = loadQueue[index]
            val banner = adView.get()
            if (banner != null && banner.getManager() == manager) {
                val autoreload = if (banner.getSize() == adSize) {
                    if (lastPage != null) {
                        showLastPage(lastPage, banner)
                    } else {
                        banner.handleLoadError(error)
                    }
                    banner.isAutoloadEnabled
                } else false
                if (autoreload) {
                    if (lastIndex != index) {
                        loadQueue[lastIndex] = adView
                    }
                    lastIndex++
                }
            }
        }
        // Kept entries now fill indices 0 until lastIndex, and the tail is removed from the end so
        // nothing shifts: with five entries and two kept, indices 4, 3 and 2 are removed.
        if (lastIndex < loadQueue.size) {
            for (i in loadQueue.lastIndex downTo lastIndex) {
                loadQueue.removeAt(i)
            }
        }
    }

    override fun getAdSize(): AdSize {
        return adSize
    }

    override val typeName: String
        get() = "Banner$adSize"

    override fun onLoaded() {
        super.onLoaded()
        // Pops views from the end. Collected ones are skipped, and mismatched ones get loadAd() and
        // are dropped.
        while (true) {
            val view = (loadQueue.removeLastOrNull() ?: break).get()
            if (view == null) {
                continue
            }
            if (view.getSize() != adSize || view.getManager() != manager) {
                val message = "Invalid view removed from queue with size ${view.getSize()} and manager ${view.getManager()?.getName()}"
                Log.println(Log.WARN, "CAS.AI", typeName + " " + message)
                view.loadAd()
                continue
            }
            // If the ready ad is not a BannerInstance or has no view, the popped view goes back
            // through enqueue and the loop stops.
            val banner = takeReadyAd(true) as? BannerInstance
            if (banner != null) {
                if (banner.getView() != null) {
                    view.onAgentLoaded(BannerAdController(banner, this))
                    if (loadQueue.isNotEmpty()) {
                        // State 4 is left as it is; any other state is reset to 0 before loading
                        // for the views that remain.
                        if (state != 4) {
                            state = 0
                        }
                        loadAds()
                    }
                    return
                }
                // A banner without a view is reported, gets a retry scheduled with a delay
                // argument of 120000 and is disposed instead of shown.
                banner.apply {
                    reportError("Show failed: view is Null")
                    scheduleRetry(120000, "View is Null")
                    disposeSafely()
                }
            } else {
                typeName.logInfo("Loaded invalid banner")
            }
            enqueue(view, null)
            break
        }
    }

    override fun loadIfEnabled() {
        if (loadQueue.isNotEmpty()) {
            loadAds()
        }
    }

    /**
     * It first prunes collected views, views of another manager and any earlier entry for this
     * same view, so a view is queued at most once. Views of another size or manager are then
     * turned away. If a controller is given, its instance is told its view is attached before the
     * view is appended. When banners are disabled the view gets error 1002 but stays queued.
     */
    fun enqueue(view: BannerViewImpl, controller: BannerAdController?) {
        var lastIndex = 0
        for (index in 0 until loadQueue.size) {
            val adView = loadQueue[index]
            val banner = adView.get()
            if (banner != null && banner.getManager() == manager && banner != view) {
                if (lastIndex != index) {
                    loadQueue[lastIndex] = adView
                }
                lastIndex++
            }
        }
        if (lastIndex < loadQueue.size) {
            for (i in loadQueue.lastIndex downTo lastIndex) {
                loadQueue.removeAt(i)
            }
        }
        if (view.getSize() != adSize) {
            typeName.logInfo("Try load not match ad size")
            return
        }
        // A local copy lets the null check hold for the rest of the method.
        val manager = manager
        if (manager == null || view.getManager() != manager) {
            typeName.logInfo("Try load not match mediation manager")
            return
        }
        if (controller != null) {
            controller.apply {
                try {
                    instance.onViewAttached()
                } catch (e: Throwable) {
                    instance.reportError("Impression complete: $e")
                }
            }
        }
        loadQueue.add(WeakReference(view))
        if (!manager.isAdTypeEnabled(AdFormat.Banner)) {
            view.handleLoadError(AdError(1002))
            return
        }
        view.context?.let {
            context = it
        }
        // While view.hasAdOrLoading() is false and units are configured, last page content is shown during
        // loading.
        if (!view.hasAdOrLoading() && (waterfallHandler.units.isNotEmpty() || bidding.units.isNotEmpty())) {
            manager.lastPageAd?.apply {
                showLastPage(this, view)
            }
        }
        if (state != 4) {
            state = 0
        }
        loadAds()
    }

    /**
     * Wraps last-page content in a view built with the waterfall handler and passes it to the
     * banner as if an ad had loaded; any failure is only logged.
     */
    private fun showLastPage(content: LastPageAdContent, view: BannerViewImpl) {
        try {
            val context = view.context
            val page = LastPageAdView(context, content, waterfallHandler)
            view.onAgentLoaded(BannerAdController(page, this))
        } catch (e: Throwable) {
            logError(e, "Banner LastPage impression error: ", e)
        }
    }

    /**
     * Moves every live view into a new loader with the new config and floors, then cancels this
     * one. Views are popped from the end and appended, so the new queue holds them in reverse
     * order.
     */
    fun cloneWithQueue(config: RemoteConfig, floors: FloatArray): BannerLoader {
        val loader = BannerLoader(type, config, floors, adSize)
        // manager is copied first because enqueue rejects views whose manager differs from it.
        loader.manager = manager
        while (true) {
            var view = loadQueue.removeLastOrNull() ?: break
            view.get()?.also {
                loader.enqueue(it, null)
            }
        }
        cancelAll()
        return loader
    }
}
