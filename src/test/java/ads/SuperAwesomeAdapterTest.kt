/*
 * Runs the SuperAwesome adapter through a full manager under Robolectric. Each test starts a
 * manager with a settings JSON that names one placement, then drives load and show and plays the
 * ad activity that the show started. It then compares, in order, the event strings that the
 * callbacks recorded. tearDown clears the adapter registry and the no-fill switch after each test.
 */
package ads

import android.app.Activity
import ads.core2.AdError
import ads.core2.AdFormat
import ads.core2.AdInfo
import androidx.activity.AdapterRegistry
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.AdRequest
import testing.bannerView
import testing.idle
import testing.settle
import testing.startNetwork
import tv.superawesome.sdk.publisher.SABannerAd

@RunWith(RobolectricTestRunner::class)
class SuperAwesomeAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()

    /**
     * One object serves as both the load callback and the show callback. Each event is stored with
     * name in front, so the assertions also check which placement heard it.
     */
    private fun callback(name: String) = object : AdCallback, AdLoadCallback {
        override fun onAdLoaded(type: AdFormat) { events += "$name loaded $type" }
        override fun onAdFailedToLoad(type: AdFormat, error: AdError) { events += "$name failed $type ${error.code}" }
        override fun onShown(ad: AdInfo) { events += "$name shown ${ad.networkName} ${ad.creativeId}" }
        override fun onShowFailed(message: String) { events += "$name show failed: $message" }
        override fun onClicked() { events += "$name clicked" }
        override fun onComplete() { events += "$name reward" }
        override fun onClosed() { events += "$name closed" }
    }

    @After
    fun tearDown() {
        // Cleared so that adapters registered in this test are not picked up by the next test.
        AdapterRegistry.adapters = null
        AdRequest.noFill = false
    }

    /** Starts a manager as an app builds it, its events named by name; the adapter comes from AdapterRegistry.networkNames() by reflection. */
    private fun start(name: String, settings: String, keepAdapters: Boolean = false) =
        startNetwork(activity, "SuperAwesome", settings, callback(name), keepAdapters = keepAdapters)

    /** Plays the ad activity the last show started. */
    private fun play() {
        // The first builder only wraps the intent the show started. The ad activity class is
        // loaded by name from that intent's component and set up with the same intent, so it
        // receives the intent's extras.
        Robolectric.buildActivity(Activity::class.java, shadowOf(activity).nextStartedActivity).let {
            Robolectric.buildActivity(Class.forName(it.intent.component!!.className) as Class<Activity>, it.intent).setup()
        }
        settle()
    }

    @Test
    fun aBannerPlaysInTheViewAndReportsItsClick() {
        val manager = start("sa_banner", """{"banner":"101"}""")
        // The prefixed load event comes from the callback. The unprefixed "loaded" and "clicked"
        // entries are the ones that bannerView records.
        val view = bannerView(activity, manager, events)
        settle()
        (view.getChildAt(0) as SABannerAd).getChildAt(0).performClick()
        idle()
        assertEquals(listOf("sa_banner loaded Banner", "loaded", "clicked"), events)
    }

    @Test
    fun anInterstitialLoadsShowsAndCloses() {
        val manager = start("sa_inter", """{"inter":"201"}""")
        manager.load()
        settle()
        manager.show(activity, callback("sa_inter"))
        settle()
        play()
        assertEquals(listOf("sa_inter loaded Interstitial", "sa_inter shown SuperAwesome 202", "sa_inter clicked",
            "sa_inter closed"), events)
    }

    @Test
    fun withNoFillTheInterstitialFailsWithCode3() {
        // With no fill, the load fails through onAdFailedToLoad with code 3, and no show follows.
        AdRequest.noFill = true
        start("sa_empty", """{"inter":"301"}""").load()
        settle()
        assertEquals(listOf("sa_empty failed Interstitial 3"), events)
    }

    @Test
    fun videoEventsReachOnlyTheirOwnPlacement() {
        val first = start("sa_video1", """{"reward":"401"}""")
        val second = start("sa_video2", """{"reward":"402"}""", keepAdapters = true)
        // Both placements load before either one shows, so each show must serve and report its own
        // placement. Events heard under the wrong name would break the expected order.
        first.loadRewarded()
        second.loadRewarded()
        settle()
        first.showRewarded(activity, callback("sa_video1"))
        settle()
        play()
        second.showRewarded(activity, callback("sa_video2"))
        settle()
        play()
        assertEquals(listOf("sa_video1 loaded Rewarded", "sa_video2 loaded Rewarded",
            "sa_video1 shown SuperAwesome 402", "sa_video1 clicked", "sa_video1 reward", "sa_video1 closed",
            "sa_video2 shown SuperAwesome 403", "sa_video2 clicked", "sa_video2 reward", "sa_video2 closed"), events)
    }
}
