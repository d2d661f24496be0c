/*
 * Tests the AdMob adapter through the app's manager, and for app-open ads through StartActivity's
 * own manager. It covers bundled-config init, banner refresh, fallback to the next network on no
 * fill, invalid unit ids, interstitial, rewarded, app-open and native ads, and replacement of a
 * native ad after a timeout. Banners are built with a 6-second refresh interval and run briefly on
 * the SDK scheduler before the assertions. The adapter registry, the SDK's scripted loadError, the
 * global bannerRefresh and the last show time are static, so tearDown resets all four.
 */
package app.ads4

import android.app.Activity
import android.widget.TextView
import ads.core.ManagerImpl
import ads.core2.AdSize
import ads.core2.SdkHolder
import ads.core2.ShowRequest
import androidx.activity.AdapterRegistry
import com.velvovik.adapters.AdMobAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.f_2
import com.velvazo.skazka.littlekids.StartActivity
import com.velvovik.sdk.nativead.CASNativeView
import executor.BackgroundExecutor
import testing.Events
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import testing.bannerView
import testing.idle
import testing.settle
import testing.startNetwork
import java.time.Duration

/** The AdMob adapter as the app reaches it: found by reflection, its ids read from the config. */
@RunWith(RobolectricTestRunner::class)
class AdMobTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = Events()

    @After
    fun tearDown() {
        AdapterRegistry.adapters = null
        MobileAds.loadError = null
        SdkHolder.settings.bannerRefresh = -1
        ShowRequest.lastShownTime.set(0)
    }

    private fun start(settings: String) = startNetwork(activity, "AdMob", settings, events)

    /**
     * Runs ms of virtual time on the SDK scheduler's looper, then idles the main thread for
     * whatever that posted.
     */
    private fun idleFor(ms: Long) {
        shadowOf(BackgroundExecutor.scheduler.looper).idleFor(Duration.ofMillis(ms))
        idle()
    }

    /**
     * The 6-second refresh interval is set on the view itself; 10 ms on the SDK looper lets the
     * first load land.
     */
    private fun banner(manager: ManagerImpl) = bannerView(activity, manager, events) { refreshInterval = 6 }.apply {
        idle()
        idleFor(10)
    }

    @Test
    fun theAdapterFoundForTheBundledConfigStartsTheSdkWithTheManager() {
        startNetwork(activity, "AdMob", null, events)
        assertTrue(AdapterRegistry.getAdapter("AdMob") is AdMobAdapter)
        assertTrue(AdapterRegistry.getAdapter("AdMob")!!.isInitialized)
    }

    @Test
    fun aBannerLoadsIntoTheViewRefreshesAndReportsClicks() {
        // The global setting is 10 s, longer than the view's 6 s.
        SdkHolder.settings.bannerRefresh = 10
        val view = banner(start("""{"banner":"b1"}"""))
        val first = view.getChildAt(0) as AdView
        // Seven one-second steps pass the 6-second interval but not 10 seconds, so the refresh
        // that follows is the view's.
        repeat(7) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            idle()
        }
        val second = view.getChildAt(0) as AdView
        assertTrue(first !== second)
        second.getChildAt(0).performClick()
        idle()
        // Each refresh reports again to both the manager and the view.
        assertEquals(listOf("loaded Banner", "loaded", "loaded Banner", "loaded", "clicked"), events)
    }

    @Test
    fun aNoFillMovesTheWaterfallOn() {
        MobileAds.loadError = LoadAdError(3, "No fill")
        // next adds Kidoz after AdMob with its own settings, so the no-fill moves the waterfall on
        // to it, and the view ends up holding an f_2.
        val view = banner(startNetwork(activity, "AdMob", """{"banner":"b1"}""", events,
            next = mapOf("Kidoz" to """{"publisher":"p1","token":"t1"}""")))
        assertTrue(view.getChildAt(0) is f_2)
    }

    @Test
    fun anEmptyUnitIdFailsWithTheInvalidRequestError() {
        // Only inter is given, and it is empty; both it and the banner fail with code 6.
        val manager = start("""{"inter":""}""")
        manager.load()
        // banner() idles, which also runs the interstitial load started above.
        banner(manager)
        assertEquals(listOf("failed Interstitial 6", "failed Banner 6", "failed 6"), events)
    }

    @Test
    fun anInterstitialLoadsAndShowsWithItsCallbacks() {
        val manager = start("""{"inter":"i1"}""")
        manager.load()
        idle()
        manager.show(activity, events)
        idle()
        idleFor(250)
        assertEquals(listOf("loaded Interstitial", "shown AdMob", "clicked", "closed"), events)
    }

    @Test
    fun aRewardedAdEarnsItsReward() {
        val manager = start("""{"reward":"r1"}""")
        manager.loadRewarded()
        idle()
        manager.showRewarded(activity, events)
        idle()
        idleFor(250)
        assertEquals(listOf("loaded Rewarded", "shown AdMob", "clicked", "reward", "closed"), events)
    }

    @Test
    fun theAppOpenAdOfTheAppsManagerLoadsAndShowsOnce() {
        // Cleared here as well as in tearDown, so StartActivity starts without adapters from an
        // earlier test.
        AdapterRegistry.adapters = null
        // With ads enabled and no manager yet, creating the activity leaves a manager in
        // casManager, which the cast below needs.
        StartActivity.adsEnabled = true
        StartActivity.casManager = null
        val app = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        // The !! requires createAppOpenAd to return an ad for unit o1.
        val ad = (StartActivity.casManager as ManagerImpl).createAppOpenAd("o1")!!
        // The first load meets no fill and reports code 3 with type None; the second load, with
        // the error cleared, succeeds.
        MobileAds.loadError = LoadAdError(3, "No fill")
        ad.load(app, events)
        idle()
        MobileAds.loadError = null
        ad.load(app, events)
        idle()
        ad.show(app, events)
        idle()
        // A second show finds the ad used up and reports "show failed: Ad not ready".
        ad.show(app, events)
        assertEquals(listOf("failed None 3", "loaded None", "shown AdMob", "clicked", "closed",
            "show failed: Ad not ready"), events)
    }

    @Test
    fun aNativeAdShowsAsABannerWithItsViewsBound() {
        val view = banner(start("""{"native":"n1"}"""))
        val native = view.getChildAt(0) as CASNativeView
        // The AdMob NativeAdView is the first child inside the CASNativeView.
        assertTrue(native.getChildAt(0) is NativeAdView)
        assertEquals("AdMob", (native.headlineView as TextView).text)
        native.callToActionView.performClick()
        idle()
        assertEquals(listOf("loaded Banner", "loaded", "clicked"), events)
    }

    @Test
    fun aNativeAdLoadedAgainAfterATimeoutDestroysTheOneItReplaces() {
        val manager = start("""{"native":"n1"}""")
        bannerView(activity, manager, events)
        idle()
        // The first ad is bound, but its load report waits on the main thread past the timeout and the next load.
        val sdk = shadowOf(BackgroundExecutor.scheduler.looper)
        // 10 ms lets the first ad bind before the timeout passes.
        sdk.idleFor(Duration.ofMillis(10))
        val agent = manager.bannerLoaders[AdSize.BANNER]!!.waterfallHandler.units[0] as NativeAdAgent
        val first = agent.holder!!
        // Ten virtual seconds pass the load timeout, so the agent loads again and binds a new
        // holder.
        sdk.idleFor(Duration.ofSeconds(10))
        settle()
        assertTrue(agent.holder !== first)
        // The replaced holder's nativeAd is cleared, since that ad was destroyed.
        assertNull(first.nativeAd)
    }
}
