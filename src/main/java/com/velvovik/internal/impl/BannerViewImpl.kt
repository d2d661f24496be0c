/*
 * A view group that holds one banner ad as its only child and picks the ad size from layout
 * attributes. Loads go from startLoad to a manager action on the background executor, back through
 * onAgentLoaded, then to the main thread where onBannerReady stores the ad and refreshDisplay
 * attaches its view. Once a view is attached, a RefreshTask is scheduled that counts
 * refreshCountdown down on each tick and triggers the next load when it drops below zero. The
 * flags loading, reloadPending and loadInProgress are shared by these paths and keep a second load
 * from starting while one runs. Visibility changes of the view or its window re-run
 * refreshDisplay, which stops the ticking while the banner is hidden.
 */
package com.velvovik.internal.impl

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ads.core.ManagerImpl
import ads.core2.AdError
import ads.core2.AdFormat
import ads.core2.AdInfo
import ads.core2.AdInfoCallback
import ads.core2.AdListener
import ads.core2.AdNetwork
import ads.core2.AdSize
import ads.core2.SdkHolder
import ads.banner.BannerAdController
import app.lastpage.LastPageAdView
import app.util.AdHelper
import com.velvovik.sdk.CASBannerView
import com.vungle.warren.utility.SdkHelpers
import mediation.AgentLoadListener
import mediation.base.AdInstance
import state.AppLifecycle
import executor.BackgroundExecutor
import executor.RepeatTask
import executor.ScheduledTask
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

open class BannerViewImpl : ViewGroup, AgentLoadListener, AdInfoCallback {

    @SuppressLint("SetTextI18n")
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        // Attributes are read only when inflated from XML; otherwise activeSize stays null and
        // getSize falls back to AdSize.BANNER.
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(
                attrs,
                SdkHelpers.BANNER_VIEW_ATTRS,
                defStyle,
                0
            )

            // A value of 0 or any unlisted value leaves activeSize unset.
            when (attributes.getInt(0, 0)) { // adSize
                // Standard
                1 -> {
                    val dm = context.resources.displayMetrics
                    // Both sides are in dp: an 800x1280 dp screen passes both checks and gets
                    // LEADERBOARD, while a 360x640 dp screen gets BANNER.
                    activeSize = if (AdHelper.roundToInt(dm.heightPixels / dm.density) > 720f &&
                        AdHelper.roundToInt(dm.widthPixels / dm.density) >= 728f)
                        AdSize.LEADERBOARD
                    else
                        AdSize.BANNER
                }

                // Banner
                2 -> activeSize = AdSize.BANNER

                // Adaptive: height follows the screen width, limited to 15% of the screen height (at most 90) and at least 50
                3 -> activeSize = if (isInEditMode) AdSize.BANNER else {
                    val appContext = context.applicationContext
                    val dm = (appContext ?: context).resources.displayMetrics
                    val width = AdHelper.roundToInt(dm.widthPixels / dm.density)
                    val widthDp = width.toFloat()
                    val widthPx = dm.density * widthDp
                    // The dp width is rounded, so widthPx can reach or pass widthPixels. In that
                    // case the code chooses a side by distance instead. With a 720x1280 px screen
                    // at density 2, widthPx is 720 and not below 720, and 720 - 720 = 0 is under
                    // (1280 - 720) / 2 = 280, so the longer side 1280 is used.
                    val screenHeight = if (widthPx < dm.widthPixels) {
                        dm.heightPixels
                    } else {
                        val minSide = min(dm.widthPixels, dm.heightPixels)
                        val maxSide = max(dm.widthPixels, dm.heightPixels)
                        if (widthPx - minSide < (maxSide - minSide) / 2) maxSide else minSide
                    }
                    // Worked example: a 360x640 dp portrait screen gives maxHeight = min(90,
                    // round(640 * 0.15) = 96) = 90. Width 360 takes the last branch, round(360 /
                    // 320 * 50) = 56, which stays within [50, 90], so the result is AdSize(360,
                    // 56, 2).
                    val maxHeight = min(90, AdHelper.roundToInt(screenHeight / dm.density * 0.15f))
                    // Width steps below follow the standard banner shapes. For example, width 700
                    // gives round(700 / 728 * 90) = 87, which is then capped by maxHeight and
                    // raised to at least 50.
                    val height = max(
                        min(
                            when {
                                width > 655 -> AdHelper.roundToInt(widthDp / 728 * 90)
                                width > 632 -> 81
                                width > 526 -> AdHelper.roundToInt(widthDp / 468f * 60f)
                                width > 432 -> 68
                                else -> AdHelper.roundToInt(widthDp / 320 * 50)
                            },
                            maxHeight
                        ),
                        50
                    )
                    AdSize(width, height, 2)
                }

                // Large
                4 -> activeSize = AdSize.LEADERBOARD

                // MREC
                5 -> activeSize = AdSize.MEDIUM_RECTANGLE

                // None
                else -> {}
            }

            // The typed array must be recycled once the size has been read.
            attributes.recycle()
        }

        // In the layout editor, a coloured placeholder stands in for the ad, sized like the chosen
        // ad size.
        if (isInEditMode) {
            addView(
                TextView(context).apply {
                    setBackgroundColor(Color.rgb(0, 196, 147))
                    setTextColor(Color.BLACK)
                    text = "CAS Banner View"
                    gravity = Gravity.CENTER
                },
                getSize().run {
                    // Adaptive size fills the display width
                    if (flags == 2) {
                        context.resources.displayMetrics.widthPixels
                    } else {
                        getWidthPixels(context)
                    }
                },
                getSize().getHeightPixels(context)
            )
        }
        val loadingMode = SdkHolder.settings.loadingMode
        // A negative loading mode counts as 2, so autoload is off only when the setting is exactly
        // 5.
        autoloadEnabled = (if (loadingMode < 0) 2 else loadingMode) != 5
    }

    /**
     * The task holds the view weakly; once the view is collected, invoke returns false and ticking
     * ends.
     */
    val refreshRunnable = RefreshTask(WeakReference(this))

    /**
     * Set by startLoad and cleared on ready or failure; retryLoad does nothing while it is true.
     */
    var loading = false
    /**
     * Set by RefreshTask when a MEDIUM_RECTANGLE countdown runs out; refreshDisplay consumes it
     * while the view is hidden.
     */
    private var reloadPending = false

    var activeAd: BannerAdController? = null

    open var adListener: AdListener? = null

    /**
     * Negative means no countdown is running, which makes refreshDisplay reload at once instead of
     * scheduling ticks.
     */
    private var refreshCountdown = -1

    private var activeSize: AdSize? = null
    private var manager: ManagerImpl? = null

    private var windowVisible = true
    private var refreshJob: ScheduledTask? = null
    /**
     * Becomes true in onAgentLoaded and false in onBannerReady, so hasAdOrLoading also counts an
     * ad still on its way to the main thread.
     */
    private val loadInProgress = AtomicBoolean(false)

    private var autoloadEnabled: Boolean

    /**
     * Caches SdkHolder.manager on first use; the result can still be null before the SDK has a
     * manager.
     */
    open fun getManager(): AdNetwork? {
        var currentManager = manager
        if (currentManager == null) {
            currentManager = SdkHolder.manager
            manager = currentManager
        }
        return currentManager
    }

    open fun setManager(network: AdNetwork?) {
        if (manager == network) return
        // Any network that is not a ManagerImpl is stored as null, so the next getManager call
        // falls back to SdkHolder.manager.
        manager = network as? ManagerImpl

        if (!hasAdOrLoading() && isAutoloadEnabled)
            retryLoad()
    }

    var gravity: Int = Gravity.CENTER
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * A negative field means "use the SDK setting", and 30 seconds if that is negative too.
     */
    open var refreshInterval: Int = -1
        get() {
            val value = field
            if (value < 0) {
                var seconds = SdkHolder.settings.bannerRefresh
                if (seconds < 0) seconds = 30
                return seconds
            }
            return value
        }
        set(value) {
            // Values under 6 become 0, which turns refresh off and stops the running job. For
            // example, 5 stores 0, and the getter then returns 0.
            field = if (value < 6) 0 else value
            if (field == 0) {
                refreshJob?.cancel()
                refreshJob = null
            } else {
                refreshCountdown = field
            }
        }

    open fun getSize(): AdSize = activeSize ?: AdSize.BANNER

    open fun setSize(newSize: AdSize) {
        // Same size: only start a load if nothing is held. New size: the current ad no longer
        // fits, so drop it with 1001, and the manager moves a queued load to the new size.
        val oldSize = getSize()
        val isSameSize = getSize() == newSize
        activeSize = newSize
        if (isSameSize) {
            if (!hasAdOrLoading() && isAutoloadEnabled)
                retryLoad()
        } else {
            clearAd(1001, isAutoloadEnabled)
            // Runs only when a manager is cached; action 8 carries both the old and the new size.
            manager?.let { BackgroundExecutor.execute(it.ManagerAction(8, oldSize, newSize)) }
        }
    }

    open fun hasAdOrLoading(): Boolean = activeAd != null || loadInProgress.get()

    open var isAutoloadEnabled: Boolean
        get() = autoloadEnabled
        set(value) {
            autoloadEnabled = value
        }

    open fun loadAd() {
        // startLoad returns -1 when a load was queued and an error code otherwise. That error
        // reaches listeners only if no ad is held.
        val code = startLoad()
        if (code > -1) {
            if (code == 1002)
                Log.w("CAS.AI",  "BannerView Load ad ignored because CAS are not initialized yet")
            handleLoadError(AdError(code))
        }
    }

    fun startLoad(): Int {
        // Without a ManagerImpl, nothing is queued and 1002 is returned.
        val currentManager = getManager() as? ManagerImpl ?: return 1002
        // Ticking stops before the load, so the countdown cannot start a second load while this
        // one runs.
        refreshJob?.cancel()
        refreshJob = null
        loading = true
        // The current ad is passed with action 11.
        BackgroundExecutor.execute(currentManager.ManagerAction(11, this, activeAd))
        return -1
    }

    fun retryLoad() {
        // Skip while a load is already running
        if (loading) {
            return
        }
        startLoad()
    }

    fun clearAd(code: Int, restart: Boolean) {
        // The ad is cleared at once but released on the main thread. With restart, AdLoadRunnable
        // starts the next load after the release.
        val agent = activeAd
        if (agent != null) {
            activeAd = null
            BackgroundExecutor.runOnMain(AdLoadRunnable(agent, AdError(code), restart))
        } else if (restart) {
            // With no ad held, the load starts directly, unless one is already running.
            retryLoad()
        }
    }

    final override fun onAgentFailed(agent: AdInstance) {
        // Clearing loading first lets the retryLoad inside clearAd run when no ad is held.
        loading = false
        agent.report("The ad has ended, the next ad is loading.")
        // The failed agent is unhooked so it stops reporting to this view.
        agent.setLoadListener(null)
        clearAd(1001, isAutoloadEnabled)
    }

    final override fun onAgentReady(agent: AdInstance) {
        if (agent == activeAd?.instance) {
            // Flags 7 include bit 2, so the runnable carries no error and only calls onBannerReady
            // for activeAd.
            BackgroundExecutor.runOnMain(AdLoadRunnable(null, 7))
        }
    }

    fun handleLoadError(error: AdError) {
        loading = false
        // Failures while an ad is shown are not reported. Flags 5 lack bit 2, so the error is kept
        // and reaches onAdViewFailed.
        if (activeAd == null) {
            BackgroundExecutor.runOnMain(AdLoadRunnable(error, 5))
        }
    }

    fun onAgentLoaded(ad: BannerAdController) {
        // getAndSet marks a load in progress in every case. A LastPageAdView arriving while one is
        // already marked is dropped.
        if (loadInProgress.getAndSet(true) && ad.instance is LastPageAdView) {
            return
        }
        val previous = activeAd
        // The previous ad is unhooked so its events no longer reach this view, and the new ad
        // takes over both hooks.
        if (previous != null) {
            previous.instance.setLoadListener(null)
            previous.callback = null
        }
        ad.instance.setLoadListener(this)
        ad.callback = this
        BackgroundExecutor.runOnMain(app.ads2.AdTaskRunnable(12, this, ad))
    }

    final override fun onClicked() {
        if (adListener != null) {
            // The cast narrows this to CASBannerView so the listener receives the public view
            // type.
            this as CASBannerView
            adListener?.onAdViewClicked(this)
        }
    }

    final override fun onComplete() {

    }

    final override fun onClosed() {

    }

    final override fun onShowFailed(message: String) {
    }

    final override fun onShown(ad: AdInfo) {

    }

    final override fun onAdInfo(ad: AdInfo) {
        if (adListener != null) {
            this as CASBannerView
            adListener?.onAdViewPresented(this, ad)
        }
    }

    /**
     * Runs on the main thread and makes ad the active one, releasing a different previous ad
     * first.
     */
    fun onBannerReady(ad: BannerAdController) {
        loadInProgress.set(false)
        if (activeAd != ad) {
            activeAd?.let { oldAgent ->
                oldAgent.detach(this)
                oldAgent.release()
            }
            activeAd = ad
        }
        loading = false
        reloadPending = false
        // Clears bit 2 of the ad's flags and keeps the rest, for example 3 becomes 1.
        ad.flags = ad.flags and 2.inv()

        // The countdown restarts from the full interval for each newly ready ad.
        if (refreshInterval > 0) {
            refreshCountdown = refreshInterval
        }

        // A failing listener is logged, so refreshDisplay still runs.
        try {
            val listener = adListener
            if (listener != null) {
                this as CASBannerView
                listener.onAdViewLoaded(this)
            }
        } catch (t: Throwable) {
            AdHelper.logError(t, "BannerView On Banner ready: ", t)
        }
        refreshDisplay()
    }

    fun refreshDisplay() {
        // While the view or its window is hidden, ticking stops and the ad view is detached.
        if (!windowVisible || !isShown) {
            refreshJob?.cancel()
            refreshJob = null
            activeAd?.detach(this)

            // A MEDIUM_RECTANGLE reload held back by RefreshTask runs only here, and only for an
            // interactive ad.
            if (reloadPending && refreshInterval > 0) {
                activeAd?.let {
                    if (it.instance.interactive) {
                        reloadPending = false
                        retryLoad()
                    }
                }
            }
            return
        }

        val agent = activeAd
        val currentManager = getManager()
        // If the banner format is disabled, the code skips display and starts a load.
        if (currentManager != null && !currentManager.isAdTypeEnabled(AdFormat.Banner)) {
            startLoad()
            return
        }

        var shown = false
        if (agent != null) {
            val view = agent.instance.getView()
            if (view == null) {
                agent.instance.reportError("Attached banner view are null")
            } else if (getSize() == agent.instance.size) {
                if (view.parent != this) {
                    // A view that still has another parent cannot be added, so it is detached
                    // first.
                    SdkHelpers.detachFromParent(view)
                    try {
                        removeAllViews()
                    } catch (t: Throwable) {
                        agent.instance.reportError("Remove all child: $t")
                    }
                    try {
                        view.visibility = VISIBLE
                        addView(view)
                        agent.instance.onViewReady()
                        // Flag 1 marks an ad that was already shown
                        if ((agent.flags and 1) == 1) {
                            agent.instance.report("Shown")
                        } else {
                            agent.reportRequestIfNeeded(agent.instance)
                            agent.track("TryShow", agent.instance)
                        }
                        shown = true
                    } catch (t: Throwable) {
                        agent.instance.reportError("Attach banner view: $t")
                        // A failed attach drops to a fresh load, which reports an error to
                        // listeners if it cannot start.
                        loadAd()
                    }
                } else {
                    // The ad view is already this view's child, so it only counts as shown.
                    shown = true
                }
            } else {
                agent.instance.reportError("Size not match with required: ${getSize()}")
            }
        }
        // With no ad on screen, autoload retries; otherwise listeners get 1001.
        if (!shown) {
            if (isAutoloadEnabled) {
                retryLoad()
                return
            }

            handleLoadError(AdError(1001))
        } else if (agent != null) {
            // The threshold is 5, but the setter never stores values from 1 to 5, so only the SDK
            // setting can give exactly 5.
            if (refreshInterval >= 5 && agent.instance.interactive) {
                // Only one job runs at a time. A spent countdown reloads at once; otherwise the
                // first tick comes after 1000 ms.
                if (refreshJob?.isActive() != true) {
                    if (refreshCountdown < 0) {
                        retryLoad()
                    } else {
                        refreshJob = BackgroundExecutor.schedule(refreshRunnable, 1000L)
                    }
                }
            } else {
                // Without a usable refresh interval or an interactive ad, onStayedOnScreen runs after
                // 10 seconds and the ticking stops.
                val task = Runnable { agent.onStayedOnScreen(agent.instance) }
                BackgroundExecutor.mainHandler.runDelayed(10000, task)
                refreshJob?.cancel()
                refreshJob = null
            }
        }
    }

    /**
     * Main-thread step that releases ad if given, then either reports or restarts on error, or
     * finishes a ready ad.
     */
    inner class AdLoadRunnable(
        val ad: BannerAdController?,
        val error: AdError?,
        val restart: Boolean
    ) : Runnable {

        /**
         * Bit 2 of flags drops the error, so 7 gives a success run and 5 keeps the error.
         */
        constructor(error: AdError?, flags: Int) : this(
            null,
            if ((flags and 2) != 0) null else error,
            false
        )

        override fun run() {
            ad?.let {
                it.detach(this@BannerViewImpl)
                it.release()
            }
            if (error != null) {
                if (restart) {
                    // The restart path calls startLoad directly and ignores the loading flag.
                    startLoad()
                } else if (adListener != null) {
                    this@BannerViewImpl as CASBannerView
                    adListener?.onAdViewFailed(this@BannerViewImpl, error)
                }
                return
            }
            // With no error, the stored active ad is finished.
            activeAd?.let { onBannerReady(it) }
        }

    }

    // Measures the banner child, or the requested ad size when there is no visible child
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width: Int
        var height: Int

        val childView = getChildAt(0)
        if (childView != null && childView.visibility != GONE) {
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            width = childView.measuredWidth
            height = childView.measuredHeight
        } else {
            val desiredSize = getSize()
            height = desiredSize.getHeightPixels(context)
            width = desiredSize.getWidthPixels(context)
        }

        // The suggested minimums come from the view's minimum size and background.
        width = max(width, suggestedMinimumWidth)
        height = max(height, suggestedMinimumHeight)
        // resolveSize keeps the exact size under EXACTLY and caps the wanted size under AT_MOST.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec),
            View.resolveSize(height, heightMeasureSpec))
    }

    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val childView = getChildAt(0)
        if (childView == null || childView.visibility == GONE)
            return

        val childWidth = childView.measuredWidth
        val childHeight = childView.measuredHeight
        var childTop: Int
        var childLeft: Int

        // Gravity Y
        when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> {
                // The full view height is used here, so paddingBottom is ignored. With height 100,
                // child height 50 and paddingTop 0, childTop is 25.
                childTop = paddingTop + (max(0, bottom - top - childHeight) / 2)
            }
            Gravity.BOTTOM -> {
                childTop = bottom - top - childHeight - paddingBottom
            }
            else -> {
                childTop = paddingTop
            }
        }

        // Gravity X
        childLeft = paddingLeft
        when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> {
            }
            Gravity.CENTER_HORIZONTAL -> {
                // With width 400, no padding and a 320-wide child, childLeft becomes 40. A child
                // wider than the space stays at the left padding.
                val centerX = childLeft + max(
                    0,
                    right - left - childLeft - paddingRight - childWidth
                ) / 2
                childLeft = centerX
            }
            Gravity.RIGHT -> {
                childLeft = right - left - childWidth - paddingRight
            }
        }

        childView.layout(
            childLeft, childTop,
            childLeft + childWidth,
            childTop + childHeight
        )
    }

    final override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        refreshDisplay()
    }

    final override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Window visibility is tracked separately because refreshDisplay also needs isShown.
        windowVisible = (visibility == VISIBLE)
        refreshDisplay()
    }

    /**
     * Counts down the banner refresh interval on each scheduled tick.
     * Returns true while the countdown should keep running.
     */
    class RefreshTask(
        private val viewRef: WeakReference<BannerViewImpl>
    ) : RepeatTask() {

        override fun invoke(): Boolean {
            val banner = viewRef.get() ?: return false
            var keepTicking = false
            // While the app is paused, the countdown holds and the task keeps ticking.
            if (!AppLifecycle.isPaused()) {
                val manager = banner.getManager()
                // Once the banner format is disabled, the ad is cleared with a restart, and
                // ticking ends.
                if (manager != null && !manager.isAdTypeEnabled(AdFormat.Banner)) {
                    banner.clearAd(1002, true)
                    return false
                }

                val ad = banner.activeAd
                if (ad != null) {
                    // While the ad holds a click, the countdown holds and the task keeps
                    // ticking.
                    if (ad.instance.clickHold.get()) {
                        keepTicking = true
                    } else if (banner.refreshInterval >= 5) {
                        banner.refreshCountdown -= 1
                        // For interval 30, the halfway notice fires once, when the countdown
                        // reaches 15.
                        val refreshing = banner.refreshCountdown == (banner.refreshInterval / 2)
                        if (refreshing) {
                            ad.notifyHalfway(ad.instance)
                        }

                        // Falling below zero ends ticking because keepTicking stays false. After
                        // 30 is set on ready, this happens on the 31st tick.
                        if (banner.refreshCountdown < 0) {
                            // MEDIUM_RECTANGLE ads do not reload here; the flag makes
                            // refreshDisplay reload them once the view is hidden.
                            if (banner.getSize() != AdSize.MEDIUM_RECTANGLE)
                                banner.retryLoad()
                            else
                                banner.reloadPending = true
                        } else {
                            keepTicking = true
                        }
                    }
                }
            } else {
                keepTicking = true
            }

            return keepTicking
        }
    }
}
