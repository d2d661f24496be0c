/*
 * Exercises the Vungle adapter through a manager built by startNetwork: init with the app id,
 * banners, no fill, interstitial and rewarded shows, native ads shown as banners, and replacement
 * of a native ad after a timeout. Banner tests build the view and settle until the loads end.
 * events collects both the manager's "loaded Banner" and the view listener's "loaded", in that
 * order. tearDown resets the registry, the SDK's scripted loadError and the helper's static banner
 * cache, all of which outlive a test instance.
 */
package ads.vungle

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import ads.core2.AdSize
import androidx.activity.AdapterRegistry
import com.velvovik.adapters.VungleAdapter
import com.velvovik.sdk.nativead.CASNativeView
import com.vungle.warren.Vungle
import com.vungle.warren.z1_2
import executor.BackgroundExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Events
import testing.bannerView
import testing.idle
import testing.loadAndShowBoth
import testing.settle
import testing.startNetwork
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VungleAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Default formatting, so shows read "shown Vungle" without an eCPM.
     */
    private val events = Events()

    @After
    fun tearDown() {
        AdapterRegistry.adapters = null
        Vungle.loadError = 0
        // bannerCache is static, so it is cleared for each test to start with no banners in it.
        VungleAdHelper.bannerCache.clear()
    }

    /** Starts a manager as an app builds it; the adapter comes from AdapterRegistry.networkNames() by reflection. */
    private fun start(settings: String) = startNetwork(activity, "Vungle", settings, events)

    /**
     * Settles after creating the view so its first load has ended before the assertions.
     */
    private fun banner(settings: String) = bannerView(activity, start(settings), events).also { settle() }

    @Test
    fun initStartsTheSdkWithTheAppIdOnTheFirstLoad() {
        // The SDK starts on the first load, not at manager creation, and takes app_id from the
        // settings.
        start("""{"app_id":"app1","inter":"INTER"}""").load()
        settle()
        val adapter = AdapterRegistry.getAdapter("Vungle") as VungleAdapter
        assertEquals("app1", adapter.appID)
        assertTrue(adapter.isInitialized && Vungle.isInitialized())
        assertEquals(listOf("loaded Interstitial"), events)
    }

    @Test
    fun aBannerShowsItsViewAndReportsItsClick() {
        val view = banner("""{"app_id":"app1","banner":"BANNER"}""")
        // The view holds a wrapper group whose first child is the ad view, a z1_2.
        val ad = (view.getChildAt(0) as ViewGroup).getChildAt(0) as z1_2
        ad.performClick()
        idle()
        assertEquals(listOf("loaded Banner", "loaded", "clicked"), events)
    }

    @Test
    fun aBannerWithNoFillFailsWithCode3() {
        Vungle.loadError = 1
        val view = banner("""{"app_id":"app1","banner":"EMPTY"}""")
        assertEquals(0, view.childCount)
        // The manager reports the failure first, then the view's listener, both with code 3.
        assertEquals(listOf("failed Banner 3", "failed 3"), events)
    }

    @Test
    fun interstitialAndRewardedLoadAndShowAndOnlyRewardedReportsTheReward() {
        val manager = start("""{"app_id":"app1","inter":"INTER-1","reward":"REWARD-1"}""")
        // As the expected events show, both formats load before either is shown.
        loadAndShowBoth(manager, activity, events)
        assertEquals(listOf("loaded Interstitial", "loaded Rewarded", "shown Vungle", "clicked", "closed",
            "shown Vungle", "clicked", "reward", "closed"), events)
    }

    @Test
    fun aNativePlacementShowsAsABannerAndReportsItsClick() {
        val view = banner("""{"app_id":"app1","native":"NATIVE"}""")
        val ad = view.getChildAt(0) as CASNativeView
        assertEquals("Vungle", ad.headlineView.let { it as android.widget.TextView }.text)
        ad.callToActionView.performClick()
        idle()
        assertEquals(listOf("loaded Banner", "loaded", "clicked"), events)
    }

    @Test
    fun aNativeAdLoadedAgainAfterATimeoutDestroysTheOneItReplaces() {
        val manager = start("""{"app_id":"app1","native":"NATIVE"}""")
        // Creates the view without settling, so the test can step the threads itself.
        bannerView(activity, manager, events)
        // The first ad is mapped, but its load report waits on the main thread past the timeout and the next load.
        val sdk = shadowOf(BackgroundExecutor.scheduler.looper)
        // Looked up anew on each call, because the loader and its units may not exist yet; the
        // safe casts then yield null.
        val agent = { manager.bannerLoaders[AdSize.BANNER]?.waterfallHandler?.units?.get(0) as? VungleNativeAd }
        // Alternates one main-thread task with a full run of the SDK looper until the native agent
        // has mapped an ad, so its load report is still pending.
        do {
            shadowOf(Looper.getMainLooper()).runOneTask()
            sdk.idle()
        } while (agent()?.mappedAd == null)
        val native = agent()!!
        val first = native.mappedAd!!
        // Ten virtual seconds on the SDK looper pass the load timeout, so the agent loads again
        // and maps a second ad.
        sdk.idleFor(Duration.ofSeconds(10))
        settle()
        // The second ad replaced the first, and the first was destroyed, its vungleAd set to null.
        assertTrue(native.mappedAd !== first)
        assertNull(first.vungleAd)
    }
}
