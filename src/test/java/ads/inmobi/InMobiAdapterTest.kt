/*
 * Drives the InMobi adapter through a Robolectric activity and the app's own manager, and checks
 * the events that loads, shows and clicks report for banners, interstitials, rewarded ads, SDK
 * bids and OpenRTB bids. Each test builds a manager with start, which hands settings and an
 * optional bid URL to startNetwork. It then pumps the main and background threads with idle,
 * idleFor or idleUntil before asserting. The manager's events land in events, formatted with
 * network name and eCPM, while a banner view's own listener writes to viewEvents. OpenRTB tests
 * wrap their work in withBidder, an HTTP server on loopback that records each bid request in
 * bidRequests.
 */
package ads.inmobi

import android.app.Activity
import android.view.MotionEvent
import android.view.ViewGroup
import ads.core.ManagerImpl
import ads.core2.ShowRequest
import androidx.activity.AdapterRegistry
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiNative
import com.inmobi.sdk.InMobiSdk
import com.sun.net.httpserver.HttpServer
import com.velvovik.adapters.InMobiAdapter
import com.velvovik.sdk.nativead.CASNativeView
import executor.BackgroundExecutor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Events
import testing.bannerView
import testing.idle
import testing.startNetwork
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/**
 * JUnit makes a new instance for each test method, so the activity and the lists below start fresh
 * every time.
 */
@RunWith(RobolectricTestRunner::class)
class InMobiAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Appends each event's network name and eCPM, so a show reads as "shown InMobi 1.0".
     */
    private val events = Events { "${it.networkName} ${it.ecpm}" }
    /**
     * Filled by the banner view's listener, apart from the manager's events; banner waits until it
     * is non-empty.
     */
    private val viewEvents = ArrayList<String>()
    /**
     * Every body the loopback bidder received, in arrival order; tests check its size to count bid
     * rounds.
     */
    private val bidRequests = ArrayList<JSONObject>()

    @After
    fun tearDown() {
        // The registry is static and outlives the test instance; clearing it keeps one test's
        // adapters out of the next.
        AdapterRegistry.adapters = null
        // Tests that script NO_FILL would otherwise leave it set for later tests.
        InMobiSdk.requestResult = StatusCode.NO_ERROR
    }

    /**
     * A manager as the app builds it: adapters found by reflection, a cached config listing only
     * InMobi with these settings, or with null the bundled config; with no current activity, the activity is finishing.
     */
    private fun start(settings: String? = """{"account":"a","banner":"1","mrec":"2","inter":"3","reward":"4"}""", bidUrl: String? = null, current: Activity? = activity): ManagerImpl {
        // Finishing the only activity leaves none current, which the preload-throws test relies
        // on.
        if (current == null) activity.finish()
        // A non-null bidUrl becomes the single extra inmobi_bid_url; null passes an empty map.
        return startNetwork(activity, "InMobi", settings, events, bidUrl?.let { mapOf("inmobi_bid_url" to it) }.orEmpty())
    }

    /**
     * Returns only after the view's listener has reported something, whether loaded or failed.
     */
    private fun banner(manager: ManagerImpl, size: String) =
        bannerView(activity, manager, viewEvents, size).apply {
            idleUntil { viewEvents.isNotEmpty() }
        }

    /** Runs both threads until done, waiting for the loopback bidder's answers. */
    private fun idleUntil(done: () -> Boolean) {
        // Allows at most 300 rounds with 10 ms sleeps, about 3 s of real waiting; the server
        // answers on its own thread, so real time has to pass.
        repeat(300) {
            idle()
            // Checked after idling, so a condition that is already met costs no sleep.
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** A stand-in bidder on loopback: it bids 2.0 over the floor for placement 5, and no-bids (204) otherwise. */
    private fun <T> withBidder(block: (String) -> T): T {
        // Port 0 lets the system pick a free port; the URL below reads it back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/ortb") { exchange ->
            val request = JSONObject(exchange.requestBody.reader().readText())
            bidRequests += request
            val imp = request.getJSONArray("imp").getJSONObject(0)
            // Only tagid 5 gets a bid; any other placement gets 204 with length -1, meaning no
            // body.
            if (imp.getString("tagid") != "5") {
                exchange.sendResponseHeaders(204, -1)
            } else {
                // The bid echoes the imp id and is priced at floor plus 2.0; a floor of 1.0 would
                // give 3.0.
                val bid = JSONObject().put("impid", imp.getString("id")).put("price", imp.getDouble("bidfloor") + 2.0)
                    .put("adm", "native markup")
                // The response id echoes the request id, with one seat holding the one bid.
                val body = JSONObject().put("id", request.getString("id"))
                    .put("seatbid", JSONArray().put(JSONObject().put("bid", JSONArray().put(bid)))).toString().toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            // Closing ends the exchange in both branches.
            exchange.close()
        }
        server.start()
        try {
            // finally stops the server even when an assertion in the block throws.
            return block("http://127.0.0.1:${server.address.port}/ortb")
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun initStartsTheSdkWithTheAccountIdFromTheSettingsAndReportsAFailure() {
        // Without an account in the settings, the adapter stays uninitialized and the interstitial
        // fails with code 3.
        start("""{"inter":"7"}""").load()
        idle()
        assertFalse(AdapterRegistry.getAdapter("InMobi")!!.isInitialized)
        assertEquals(listOf("failed Interstitial 3"), events)

        // The default settings carry the account, so this manager's adapter initializes; events
        // still holds the first failure, hence last().
        start().load()
        idle()
        assertTrue(AdapterRegistry.getAdapter("InMobi") is InMobiAdapter)
        assertTrue(AdapterRegistry.getAdapter("InMobi")!!.isInitialized)
        assertEquals("loaded Interstitial", events.last())

        // null selects the bundled config, whose account becomes appID.
        start(null)
        assertEquals("skazka-account", AdapterRegistry.getAdapter("InMobi")!!.appID)
    }

    @Test
    fun bannerShowsThePlaceholderAndReportsItsClick() {
        val view = banner(start(), "banner")
        // The view nests the SDK banner one level down, inside a wrapper group.
        val ad = (view.getChildAt(0) as ViewGroup).getChildAt(0) as InMobiBanner
        ad.getChildAt(0).performClick()
        idle()
        assertEquals(listOf("loaded", "clicked"), viewEvents)
    }

    @Test
    fun bannerWithNoFillFailsWith3() {
        // The scripted no-fill reaches the view as code 3, and no child is added.
        InMobiSdk.requestResult = StatusCode.NO_FILL
        val view = banner(start(), "banner")
        assertEquals(0, view.childCount)
        assertEquals(listOf("failed 3"), viewEvents)
    }

    @Test
    fun interstitialAndRewardedShowThroughTheirEvents() {
        val manager = start("""{"account":"a","inter":"3","reward":"1531000005"}""")
        manager.load()
        manager.loadRewarded()
        idle()
        // lastShownTime is static, so a show from an earlier test would otherwise still be
        // recorded here.
        ShowRequest.lastShownTime.set(0)
        manager.show(activity, events)
        // Runs 250 ms of the SDK scheduler so the click and close of this show arrive before the
        // next show.
        idleFor(250)
        manager.showRewarded(activity, events)
        idleFor(250)
        assertEquals(listOf("loaded Interstitial", "loaded Rewarded", "shown InMobi 1.0", "clicked", "closed",
            "shown InMobi 1.0", "clicked", "reward", "closed"), events)
    }

    @Test
    fun sdkBidTakesThePriceOfThePreload() {
        // A bid_inter key makes this an SDK bid; the shown eCPM of 1.5 comes from the preload, not
        // from the settings.
        val manager = start("""{"account":"a","bid_inter":"9"}""")
        manager.load()
        idle()
        manager.show(activity, events)
        idleFor(250)
        assertEquals(listOf("loaded Interstitial", "shown InMobi 1.5", "clicked", "closed"), events)
    }

    @Test
    fun sdkBidFailsWhenThePreloadFails() {
        InMobiSdk.requestResult = StatusCode.NO_FILL
        start("""{"account":"a","bid_inter":"9"}""").load()
        idle()
        assertEquals(listOf("failed Interstitial 3"), events)
    }

    @Test
    fun sdkBidFailsWhenThePreloadThrows() {
        // With no activity to make the interstitial in, the preload throws.
        start("""{"account":"a","bid_inter":"9"}""", current = null).load()
        idle()
        assertEquals(listOf("failed Interstitial 3"), events)
    }

    @Test
    fun openRtbBidWinsAndItsMarkupShowsAsANativeBanner() {
        // Placement 5 is the one the bidder bids on, so the OpenRTB unit wins and the banner
        // fills.
        val view = withBidder { url -> banner(start("""{"account":"a","bid_native":"5"}""", url), "mediumRectangle") }
        // single() also checks that exactly one request went out.
        val request = bidRequests.single()
        assertEquals("5", request.getJSONArray("imp").getJSONObject(0).getString("tagid"))
        assertEquals("im-token-a", request.getJSONObject("user").getString("buyeruid"))
        // publisher.id is the account value from the settings.
        assertEquals("a", request.getJSONObject("app").getJSONObject("publisher").getString("id"))

        assertEquals(listOf("loaded"), viewEvents)
        val native = view.getChildAt(0) as CASNativeView
        // The markup renders into one child of the media container, laid out with a non-zero size.
        assertEquals(1, (native.getMediaView() as NativeContainerView).childCount)
        assertTrue((native.getMediaView() as NativeContainerView).getChildAt(0).run { width > 0 && height > 0 })
        native.getCallToActionView().performClick()
        idle()
        assertEquals(listOf("loaded", "clicked"), viewEvents)
        // A tap on the creative reaches it through its container.
        val media = native.getMediaView() as NativeContainerView
        // A down at 0 ms and an up at 10 ms on the same point make one tap, which yields the
        // second clicked.
        media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        media.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
        assertEquals(listOf("loaded", "clicked", "clicked"), viewEvents)
    }

    @Test
    fun nativeAgentKeepsItsViewWhenARefreshedAdsViewCannotBeBuilt() {
        start()
        // An agent for placement 5 with markup, driven by hand instead of through a waterfall.
        val agent = NativeAgent(5, "native markup")
        val listener = NativeListener(agent)
        // The first reload, with a live ad, builds the view that is kept below.
        agent.reload(NativeAdContent(InMobiNative(activity, 5, listener)))
        val view = agent.getView()!!
        // A destroyed ad can't be registered, so no view is built for it.
        agent.reload(NativeAdContent(InMobiNative(activity, 5, listener)).apply { destroy() })
        // assertSame requires the very same view object, not just an equal one.
        assertSame(view, agent.getView())
        idle()
    }

    @Test
    fun openRtbNoBidFailsTheBanner() {
        // Placement 6 draws a 204, so the only unit fails and the view reports code 3.
        withBidder { url -> banner(start("""{"account":"a","bid_native":"6"}""", url), "banner") }
        assertEquals(1, bidRequests.size)
        assertEquals(listOf("failed 3"), viewEvents)
    }

    private fun idleFor(ms: Long) {
        // Idles the main thread, runs ms of virtual time on the SDK scheduler's looper, then idles
        // again to deliver what that posted back.
        idle()
        shadowOf(BackgroundExecutor.scheduler.looper).idleFor(Duration.ofMillis(ms))
        idle()
    }
}
