/*
 * Runs one of many small callbacks behind a single Runnable type, picking the action by an integer
 * kind. Each branch casts target and payload to the types that kind expects, so a mismatched
 * pairing fails at the cast before any work is done. Kinds 9 and 10 work together: a failed
 * preload is turned into a kind 10 task that reports the failure through BackgroundExecutor.
 * Several branches only forward their two arguments to a static helper on a library type.
 */
package app.ads2

import android.content.Context
import android.util.Log
import android.view.View

import androidx.constraintlayout.motion.widget.c_2
import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.callbacks.InterstitialCallback
import com.chartboost.sdk.impl.p3
import com.velvovik.internal.impl.BannerViewImpl
import com.velvovik.internal.integration.IntegrationStepView
import com.google.android.gms.ads.nativead.NativeAd
import com.inmobi.media.aj
import com.inmobi.media.ht
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.testSuite.TestSuiteActivity
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.vungle.warren.d0_2

import actions.BannerClickAction
import actions.VideoClickAction
import ads.inmobi.PreloadBidRequest
import ads.vungle.VungleMappedNativeAd
import ads.vungle.VungleNativeAd
import app.ads4.NativeAdHolder
import app.ads4.NativeLoadListener
import app.constraints.ConstraintListener
import app.trackers.ConstraintTracker
import ads.banner.BannerAdController
import concurrent.ListenableFuture
import db.MultiInstanceInvalidationClient
import db.QueryInterceptor
import executor.BackgroundExecutor
import futures.AbstractFuture
import gate.ClickGate
import inject.DeferredProvider
import providers.Provider
import support.Checks
import versions.VersionInfo
import work.impl.WorkerWrapper

import tv.superawesome.sdk.publisher.SABannerAd

/**
 * kind chooses the branch in run; target and payload are untyped, and their real types are fixed
 * by that choice.
 */
class AdTaskRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                target as SerialExecutor.Queue
                payload as Runnable
                // scheduleNext sits in finally, so it runs whether or not the payload throws; any
                // exception still propagates once it returns.
                try {
                    payload.run();
                } finally {
                    target.scheduleNext()
                }
            }
            1 -> {
                target as c_2
                payload as Array<View>

                // A value of -1 turns a step off. Each view reads System.nanoTime separately, so
                // the stamped tags may differ slightly from view to view.
                if (target.p != -1) {
                    payload.forEach { it.setTag(target.p, System.nanoTime()) }
                }
                if (target.q != -1) {
                    payload.forEach { it.setTag(target.q, null) }
                }
            }
            2 -> {
                target as MultiInstanceInvalidationClient
                payload as Array<String>

                val tracker = target.invalidationTracker
                // Observers receive a copy, so none of them shares the payload array.
                val tables = payload.copyOf()
                // Notify every observer except the client's own one
                synchronized(tracker.observerMap) {
                    // Iteration happens while holding the observerMap lock, so the map cannot
                    // change under the loop.
                    for ((observer, wrapper) in tracker.observerMap) {
                        if (observer !is MultiInstanceInvalidationClient.ClientObserver) {
                            wrapper.notifyByTableNames(tables)
                        }
                    }
                }
            }
            3 -> {
                target as QueryInterceptor
                payload as String

                throw NullPointerException();
            }
            4 -> {
                payload as Runnable
                Checks.checkObject(target)
                throw NullPointerException()
            }
            5 -> {
                target as WorkerWrapper
                (payload as ListenableFuture).let {
                    // The payload future is cancelled with interruption allowed, but only when the
                    // wrapper's result future already holds a cancellation. Any other state leaves
                    // it running.
                    if (target.resultFuture.value is AbstractFuture.Cancellation) it.cancel(true)
                }
            }
            6 -> {
                target as List<ConstraintListener>
                payload as ConstraintTracker

                // currentState is read again for each listener rather than once before the loop.
                target.forEach {
                    it.onConstraintChanged(payload.currentState);
                }
            }

            7 -> { // 3rd party Callback
                p3.b(target as InterstitialCallback, payload as Interstitial)
            }
            8 -> {
                target as NativeAd
                payload as NativeLoadListener
                // The paid-event listener is attached before the ad is handed to reload, wrapped
                // together with the agent's context.
                target.setOnPaidEventListener(payload)
                payload.agent.reload(NativeAdHolder(target, payload.agent.context))
            }
            9 -> { // Call Preload
                target as PreloadBidRequest
                payload as Context
                // The cast of preloadCallback is inside the try, so a wrong callback type is
                // reported as a failure like any other error.
                try {
                    (target.preloadCallback as PreloadBidRequest.PreloadCallback)
                        .preload(payload, target)
                } catch (e: Throwable) {
                    // Errors from preload are not rethrown. Any Throwable is posted as kind 10,
                    // so onRequestFailed runs through BackgroundExecutor.
                    BackgroundExecutor.post(AdTaskRunnable(10, target, e))
                }
            }
            10 -> { // Post Fail AdRequest
                target as PreloadBidRequest
                payload as Throwable

                // The message is the Throwable's toString, meaning its class name followed by its
                // message if it has one.
                target.onRequestFailed(payload.toString())
            }
            11 -> {
                target as d0_2
                payload as VungleNativeAd
                // The mapped ad is built from target and the payload's context, and its view is
                // sized by payload.size.
                val ad = VungleMappedNativeAd(target, payload.context)
                val view = ad.createAdView(payload, payload.size)
                payload.adView = view
                // adView is assigned even when null, but mappedAd is set only when a view was
                // created; the replaced one goes to postCallback, which destroys it.
                if (view != null) {
                    payload.postCallback(payload.mappedAd)
                    payload.mappedAd = ad
                }
            }
            12 -> {
                target as BannerViewImpl
                payload as BannerAdController
                target.onBannerReady(payload)
            }

            13 -> {
                target as DeferredProvider
                payload as Provider

                // provide may succeed only once: delegate must still be EMPTY, otherwise this
                // throws before anything changes.
                if (target.delegate !== DeferredProvider.EMPTY) throw IllegalStateException("provide() can be called only once.")
                // The handler is taken and cleared, and the delegate is set, under the target's
                // lock. handle is then called outside the lock with the provider.
                val requestor = synchronized(target) {
                    val requestor = target.handler
                    target.handler = null
                    target.delegate = payload
                    requestor
                }
                requestor!!.handle(payload)
            }
            14 -> {
                target as aj
                payload as ht
                aj.j(target, payload)
            }

            15 -> {
                target as LevelPlayNativeAd
                payload as AdInfo
                val adListener = target.c
                // When no listener is set, the click is dropped without a call.
                adListener?.onAdClicked(target, payload)
            }
            16 -> {
                target as com.ironsource.mediationsdk.testSuite.a_2
                payload as TestSuiteActivity
                target.c?.addView(target.d)
                payload.container.addView(target.c)
            }
            17 -> {
                target as ShowOperationState
                payload as UnityAds.UnityAdsShowCompletionState
                ShowOperationState.a(target, payload)
            }
            18 -> {
                target as ShowOperationState
                payload as String
                ShowOperationState.b(target, payload)
            }
            19 -> {
                target as SABannerAd
                payload as Context

                // The same action object serves both paths. With the gate on, any earlier gate is
                // stopped and replaced, and the action runs only when the new gate passes.
                val executeCallback = BannerClickAction(payload)
                if (target.c) {
                    val context = target.context
                    target.q?.stop()
                    ClickGate().also {
                        target.q = it
                        it.onPassed = executeCallback
                        it.show(context)
                    }
                } else executeCallback.invoke()
            }
            20 -> {
                target as tv.superawesome.sdk.publisher.a_2
                payload as Context?

                if (payload == null) {
                    // A null context is only logged; no gate is shown and no fallback runs.
                    Log.d("SuperAwesome", "Couldn't start browser in SAVideoClick: Context is null")
                } else if (target.c) {
                    val executeCallback = VideoClickAction(target, payload)
                    target.e?.b()
                    target.g?.stop()
                    ClickGate().also {
                        target.g = it
                        it.onPassed = executeCallback
                        it.show(payload)
                    }
                } else tv.superawesome.sdk.publisher.a_2.c(payload)
            }
            else -> {
                // Every kind outside 0 to 20, negatives included, ends up here.
                target as IntegrationStepView
                payload as VersionInfo
                target.showVersion(payload)
            }
        }
    }
}
