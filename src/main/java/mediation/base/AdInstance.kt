/*
 * Base class for one mediated ad unit: it tracks load success in errorCode and loadState, holds
 * its price in revenue, and reports to a content listener for show-time events and to a load
 * listener for the load outcome. startLoading calls requestAd, and the subclass then reports back
 * through postLoad, which leads to completeLoad, or through failLoad or postLoadFailure. Both
 * completeLoad and failLoad tell the host through onUnitChanged before telling the load listener.
 * Deferred work is wrapped in ActionTask and queued on BackgroundExecutor, which dispatches on an
 * action code.
 */
package mediation.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import app.ads.KidozInterstitialAd
import app.ads3.ActivityTracker
import app.ads3.SdkCore
import executor.BackgroundExecutor
import content.ContentListener
import delegates.PropertyHolder
import mediation.AdHost
import mediation.AgentLoadListener
import mediation.DefaultNetworkInfo
import java.util.concurrent.Callable

abstract class AdInstance : AdBase(DefaultNetworkInfo(15, null, null)), InitListener {

    @JvmField var started = false
    /**
     * Set to -1 by completeLoad to mark a finished load, which isCached requires; failLoad stores
     * its status here, and dispose turns -1 back to 0.
     */
    var errorCode = 0
    /**
     * Stays -1 until attach receives a price; getCpm returns it.
     */
    var revenue = -1.0
    private val contentListenerRef = PropertyHolder<ContentListener?>(null, 9)
    private val loadListenerRef = PropertyHolder<AgentLoadListener?>(null, 9)
    internal var contentListener: ContentListener? by contentListenerRef
    internal var loadListener: AgentLoadListener? by loadListenerRef

    /**
     * A price is accepted only when it is above -0.1: 0.0 is stored, while a sentinel of -1.0
     * leaves the current revenue unchanged.
     */
    open fun attach(host: AdHost, price: Double, netInfo: NetworkInfo) {
        errorText = ""
        bindHost(host)
        this.netInfo = netInfo
        if (price > -0.1) {
            revenue = price
        }
    }

    val context: Context
        get() {
            // Falls back to the application context when there is no host or the host has no
            // context.
            host?.context?.let { return it }
            return SdkCore.contextService.getApplication()
        }
    /**
     * Prefers the host context when it is an Activity, then the tracker's current activity, and
     * throws ActivityNotFoundException when neither exists.
     */
    val activity: Activity
        get() = (host?.context as? Activity)
            ?: ((SdkCore.contextService as ActivityTracker).getCurrentActivity()
            ?: throw ActivityNotFoundException())

    /**
     * failLoad, dispose (which resets errorCode) and onLoadTimeout (which changes loadState) each
     * make this false after a successful load.
     */
    open fun isCached(): Boolean {
        // load state 0 means loaded
        return errorCode == -1 && loadState == 0
    }

    fun report(message: String) {
        logToHost(message, false)
    }

    fun logToHost(message: String, warning: Boolean) {
        host?.logDebug(message, this)
    }

    fun notifyAdClicked() {
        contentListener?.onAdClicked(this)
    }

    /**
     * After 200 ms, the ACTION_DISMISS_AD task calls contentListener.onAdClosed.
     */
    open fun scheduleClosedNotify() {
        BackgroundExecutor.postDelayed(ActionTask(ACTION_DISMISS_AD, null), 200L)
    }

    fun setRewardedFlag() {
        // The OR keeps any bits already set in the listener's flags, and nothing happens without a
        // content listener.
        contentListener?.let {
            it.flags = it.flags or 4
        }
    }

    abstract fun onShowInternal()

    open val isCacheable: Boolean
        get() = this !is KidozInterstitialAd

    /**
     * Null objects are ignored. The queued task reaches onDestroyObject through ActionTask.call,
     * and a scheduling failure becomes a warning instead of propagating.
     */
    fun postCallback(obj: Any?) {
        if (obj != null) {
            try {
                BackgroundExecutor.postAfter(15L, ActionTask(ACTION_DESTROY_OBJECT, obj))
            } catch (e: Throwable) {
                reportError(e.toString())
            }
        }
    }

    open fun onDestroyObject(obj: Any?) {}

    fun postLoadFailureCode(code: Int) {
        postLoadFailure(code, null, -1f)
    }

    fun postLoadFailure(code: Int, message: String?, delay: Float) {
        val task: Runnable = LoadFailureTask(this, message, code, delay)
        // Only a delay of exactly 0 uses postUrgent; -1, 360 and any other value go through post.
        if (delay == 0f) {
            BackgroundExecutor.postUrgent(task)
        } else {
            BackgroundExecutor.post(task)
        }
    }

    open fun postLoad() {
        // completeLoad runs from the executor, not on the caller's thread.
        BackgroundExecutor.post(ActionTask(ACTION_POST_LOAD, null))
    }

    open fun onPrepare() {}

    /**
     * The revenue argument is scaled by 1000 and compared with the stored CPM: with a stored 2.0
     * and a revenue of 0.0015, the result is 1.5, so "Revenue is changed" is logged. The stored
     * value itself is never updated here.
     */
    fun reportRevenue(precision: Int, revenue: Double) {
        val cpm = 1000.0 * revenue
        if (cpm < this.revenue) {
            report("Revenue is changed")
        }
        if (revenue > 0) {
            contentListener?.onRevenue(this, revenue, precision)
        } else {
            // Zero or negative revenue is forwarded as 0.0 with precision 2, whatever precision
            // was passed.
            contentListener?.onRevenue(this, 0.0, 2)
        }
    }

    open fun notifyImpression() {
        contentListener?.onImpression(this)
    }

    open fun reload(request: NativeContent) {
        postLoad()
    }

    open fun dispose() {
        // Only the success marker is cleared, so a stored failure status survives disposal.
        if (errorCode == -1) {
            errorCode = 0
        }
        logToHost("Disposed", true)
    }

    fun failLoad(status: Int, recoverTime: Long, message: String) {
        var recoverTime = recoverTime
        logToHost("Failed to load: $message [" + elapsedMs() + " ms]", true)
        errorCode = status
        // The status can override the caller's retry time: 2 gives 10000, 6 or 1004 gives 360000,
        // and any other status keeps recoverTime as passed.
        when (status) {
            2 -> {
                recoverTime = 10000
            }
            6, 1004 -> {
                recoverTime = 360000
            }
        }
        scheduleRetry(recoverTime, message)
        // the host hears that this unit changed
        host?.onUnitChanged(this)
        val listener = contentListener
        // A banner with a content listener is neither disposed nor reported through onFailed; it,
        // and any unit without a content listener, reaches loadListener.onAgentFailed. A
        // non-banner with a content listener gets onFailed and returns early.
        if (this !is BannerInstance || listener == null) {
            disposeSafely()
            if (listener != null) {
                listener.onFailed(this, message)
                return
            }
        }
        loadListener?.onAgentFailed(this)
    }

    fun completeLoad() {
        report("Loaded [" + elapsedMs() + " ms]")
        // The success markers are set before isCached is checked, so a subclass condition such as
        // BannerInstance's view check decides the outcome.
        errorCode = -1
        errorText = ""
        loadState = 0
        if (isCached() != true) {
            // Status 1001 is not one of failLoad's special cases, so the -1 recovery time is
            // passed to scheduleRetry unchanged.
            failLoad(1001, -1, "Loaded but not cached")
            return
        }
        // the host hears that this unit changed
        host?.onUnitChanged(this)
        loadListener?.onAgentReady(this)
    }

    abstract fun requestAd()

    fun postPrepare() {
        // A throwing onPrepare is turned into a load failure by the ACTION_PREPARE branch of
        // ActionTask.
        BackgroundExecutor.postBackground(ActionTask(ACTION_PREPARE, null))
    }

    final override fun getCpm(): Double {
        return revenue
    }

    final override fun startLoading() {
        // This is final, so subclasses start their network request only through requestAd, which
        // runs after the base startLoading.
        super.startLoading()
        requestAd()
    }

    fun disposeSafely() {
        try {
            dispose()
        } catch (e: Throwable) {
            reportError("Dispose error: $e")
        }
    }

    fun setLoadListener(listener: AgentLoadListener?) {
        loadListener = listener
    }

    open fun onShowError(error: String) {
        // The error string travels as the payload, and ActionTask.run casts it back to String.
        BackgroundExecutor.post(ActionTask(ACTION_SHOW_FAILED, error))
    }

    fun reportError(message: String) {
        host?.logWarning(message, this)
    }

    /**
     * Unlike failLoad, this leaves errorCode unchanged, does not dispose the unit, and does not
     * notify the content listener.
     */
    final override fun onLoadTimeout() {
        // load state 4 means canceled
        loadState = 4
        logToHost("Load timeout", true)
        host?.onUnitChanged(this)
        loadListener?.onAgentFailed(this)
    }

    final override fun onInitFinished(adapter: NetworkAdapter) {
        throw NotImplementedError()
    }

    /**
     * Run as a Runnable, it handles every action except ACTION_DESTROY_OBJECT, and the outer catch
     * turns any exception into a warning. Run as a Callable, it handles only ACTION_DESTROY_OBJECT
     * with a non-null payload.
     */
    inner class ActionTask(val action: Int, val payload: Any?) : Runnable, Callable<Boolean?> {
        override fun run() {
            try {
                when (action) {
                    ACTION_DISMISS_AD -> contentListener?.onAdClosed(this@AdInstance)
                    ACTION_POST_LOAD -> completeLoad()
                    ACTION_SHOW_FAILED -> {
                        val listener = contentListener
                        if (listener != null) {
                            listener.onFailed(this@AdInstance, payload as String)
                        } else {
                            reportError("Show failed skipped because Content Listener is Null")
                        }
                    }
                    ACTION_SHOW_AD -> try {
                        // A show exception is routed to onShowError, which BannerInstance turns
                        // into a load failure.
                        onShowInternal()
                    } catch (e: Throwable) {
                        onShowError(e.toString())
                    }
                    ACTION_PREPARE -> try {
                        onPrepare()
                    } catch (e: Throwable) {
                        // A prepare failure is posted as a load failure with code 0 and delay 360.
                        postLoadFailure(0, e.toString(), 360f)
                    }
                }
            } catch (e: Throwable) {
                reportError("Action $action exception: $e")
            }
        }

        @Throws(Exception::class)
        override fun call(): Boolean {
            // The run block is reached only when both checks pass; otherwise call returns false
            // without touching the payload.
            return payload != null &&
                    action == ACTION_DESTROY_OBJECT &&
                    run {
                        onDestroyObject(payload)
                        true
                    }
        }
    }

    companion object {
        const val ACTION_PREPARE = 11
        const val ACTION_SHOW_FAILED = 12
        const val ACTION_SHOW_AD = 13
        const val ACTION_DISMISS_AD = 4
        const val ACTION_POST_LOAD = 0
        const val ACTION_DESTROY_OBJECT = 22

        /**
         * This passes a delay of -1, so the failure is queued with post rather than postUrgent.
         */
        @JvmStatic fun postLoadFailureFor(agent: AdInstance, message: String?, code: Int) {
            agent.postLoadFailure(code, message, -1f)
        }
    }
}
