/*
 * Checks the IronSource adapter through the app's manager: LevelPlay bids set by bid_ keys,
 * demand-only ads set by instance ids, banners, no-fill errors and forwarding of activity pause
 * and resume. Each test configures a manager with start, then uses helpers that load, show and run
 * the SDK past its delayed close event. The SDK's scripted adInfo and loadError are static, and
 * tearDown clears loadError and the adapter registry between tests.
 */
package ads.ironsource

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import ads.core.ManagerImpl
import androidx.activity.AdapterRegistry
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.sdk.CASBannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import testing.Events
import testing.bannerView
import testing.idle
import testing.startNetwork
import java.time.Duration

/** The IronSource adapter as the app reaches it: found by name, configured by the cached mediation config. */
@RunWith(RobolectricTestRunner::class)
class IronSourceTest {
    /**
     * The controller is kept so a test can pause and resume the activity.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    /**
     * Appends each event's network and eCPM, as in "shown IronSource 2.5".
     */
    private val events = Events { "${it.networkName} ${it.ecpm}" }

    @After
    fun tearDown() {
        AdapterRegistry.adapters = null
        IronSource.loadError = null
    }

    private fun start(settings: String) = startNetwork(activity, "IronSource", settings, events)

    /** Runs the SDK past the close event, which comes 200 ms after the ad closes. */
    private fun idleAfterShow() {
        idle()
        // One virtual second is well past the 200 ms delay.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        idle()
    }

    /**
     * Idles between load and show so the load has finished by the time show runs.
     */
    private fun showInterstitial(manager: ManagerImpl) {
        manager.load()
        idle()
        manager.show(activity, events)
        idleAfterShow()
    }

    private fun showRewarded(manager: ManagerImpl) {
        manager.loadRewarded()
        idle()
        manager.showRewarded(activity, events)
        idleAfterShow()
    }

    /** A banner view of the app with this manager; it loads at once and records its listener's events. */
    private fun banner(manager: ManagerImpl) = bannerView(activity, manager, events, prefix = "banner ").also { idle() }

    /** The placeholder ad the stand-in put in the banner view. */
    private fun CASBannerView.ad(): View? = ((getChildAt(0) as? ViewGroup)?.getChildAt(0))

    @Test
    fun levelPlayBidIsPricedFromRevenueNamesTheNetworkAndShows() {
        // A revenue of 0.0025 is reported as eCPM 2.5, that is, revenue times 1000; the next
        // test's 0.001 gives 1.0.
        IronSource.adInfo = AdInfo("a1", "AdMob", 0.0025)
        val manager = start("""{"bid_inter":"1"}""")
        showInterstitial(manager)
        // The single bidding unit is the IronSource controller; its networkName is adInfo's
        // network, AdMob, not IronSource.
        val bidder = manager.interstitialWaterfall.bidding.units.single() as IronSourceAdController
        assertEquals("AdMob", bidder.networkName)
        assertEquals(listOf("loaded Interstitial", "shown IronSource 2.5", "clicked", "closed"), events)
    }

    @Test
    fun levelPlayRewardedAndBannerShowWithTheirCallbacks() {
        IronSource.adInfo = AdInfo("a2", "ironsource", 0.001)
        val manager = start("""{"bid_reward":"1","bid_banner":"1"}""")
        showRewarded(manager)
        val view = banner(manager)
        // The placeholder in the banner view takes the click, and the banner listener logs it with
        // the "banner " prefix.
        view.ad()!!.performClick()
        idle()
        assertEquals(listOf("loaded Rewarded", "shown IronSource 1.0", "clicked", "reward", "closed",
            "loaded Banner", "banner loaded", "banner clicked"), events)
    }

    @Test
    fun demandOnlyAdsAnswerByInstanceId() {
        // Plain keys without bid_ give demand-only instance ids for all three formats.
        val manager = start("""{"inter":"i1","reward":"r1","banner":"b1"}""")
        showInterstitial(manager)
        showRewarded(manager)
        val view = banner(manager)
        view.ad()!!.performClick()
        idle()
        assertEquals(listOf("loaded Interstitial", "shown IronSource 1.0", "clicked", "closed",
            "loaded Rewarded", "shown IronSource 1.0", "clicked", "reward", "closed",
            "loaded Banner", "banner loaded", "banner clicked"), events)
    }

    @Test
    fun noFillFailsTheLoadWithCode3() {
        // ERROR_NO_FILL from the SDK arrives as mediation error code 3.
        IronSource.loadError = IronSourceError(IronSourceError.ERROR_NO_FILL, "No fill")
        val manager = start("""{"inter":"empty"}""")
        manager.load()
        idle()
        assertEquals(listOf("failed Interstitial 3"), events)
    }

    @Test
    fun activityPauseAndResumeReachTheSdk() {
        start("""{"inter":"i1"}""").load()
        idle()
        // Pausing clears the SDK's resumed activity, and resuming sets it back to this activity.
        controller.pause()
        assertNull(IronSource.resumed)
        controller.resume()
        assertSame(activity, IronSource.resumed)
    }
}
