/*
 * Tests the AdColony adapter through startNetwork, with a local HTTP bidder: init and its failure
 * without an app id, banners, interstitial and rewarded shows, empty zones, no fill and the
 * bidding path. Every start sets the device address and points adcolony_bid_url at the server's
 * /bid. Only bidding tests call bidder, which registers the /bid and /win handlers and starts the
 * server. Bid requests go to requests and win notices to events, so a test can assert the order of
 * the win against the load. settle pumps the SDK's work in both virtual and real time, since the
 * HTTP calls run on real threads.
 */
package app.adapter

import android.app.Activity
import androidx.activity.AdapterRegistry
import app.ads3.SdkCore
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdView
import com.sun.net.httpserver.HttpServer
import com.velvovik.adapters.AdColonyAdapter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import testing.Events
import testing.bannerView
import testing.idle
import testing.loadAndShowBoth
import testing.startNetwork
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class AdColonyAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = Events()
    /**
     * A thread-safe queue, because the server's handler thread adds to it while the test reads.
     */
    private val requests = LinkedBlockingQueue<JSONObject>()
    /**
     * Bound at construction on a system-chosen loopback port, but serving only after bidder starts
     * it.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /**
     * Settings for the non-bidding tests: app and publisher ids plus one zone for each format.
     */
    private val zones = """{"app":"app1","publisher":"pub1","ssp":"ssp1","banner":"zb","inter":"zi","reward":"zr"}"""

    @After
    fun tearDown() {
        // stop(0) closes the listener without waiting on open exchanges.
        server.stop(0)
        AdapterRegistry.adapters = null
        AdColony.noFill = false
    }

    /** The stand-in bidder: bids 1.0 above the floor for a request with AdColony signals, or answers no bid (204). */
    private fun bidder(bid: Boolean) {
        server.createContext("/bid") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
            requests += request
            val imp = request.getJSONArray("imp").getJSONObject(0)
            // The price is the floor plus 1; the nurl carries the AUCTION_PRICE macro, written
            // with ${'$'} so Kotlin keeps the dollar sign, for the client to fill in before it
            // calls /win.
            val body = """{"id":"r1","seatbid":[{"bid":[{"price":${imp.getDouble("bidfloor") + 1},"adm":"<vast/>",
                "nurl":"http://127.0.0.1:${server.address.port}/win?p=${'$'}{AUCTION_PRICE}"}]}]}""".toByteArray()
            // Answers 200 only when bidding and the imp's ext carries adc_data, otherwise 204; the
            // body is written in both cases.
            exchange.sendResponseHeaders(if (bid && imp.getJSONObject("ext").has("adc_data")) 200 else 204, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // Logs the win call's query, such as p=0.8, as an event.
        server.createContext("/win") { exchange ->
            events += "win ${exchange.requestURI.query}"
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
    }

    /** The address is known first: a bid round waiting for the connection runs as soon as startNetwork goes online. */
    private fun start(settings: String) = run {
        SdkCore.appInfo.ipv4Address = "192.0.2.1"
        startNetwork(activity, "AdColony", settings, events,
            mapOf("adcolony_bid_url" to "http://127.0.0.1:${server.address?.port}/bid"))
    }

    /** Runs the SDK's delayed tasks, then drives the threads (the SDK's own, the HTTP calls) until done, or for 15 s. */
    private fun settle(done: () -> Boolean = { true }) = repeat(150) {
        // done is checked only from the fourth round, so the first three virtual 100 ms steps
        // always run; after them come up to 147 real 100 ms sleeps, about 14.7 s.
        if (it >= 3 && done()) return
        AdColony.a.submit {}.get()
        if (it < 3) ShadowSystemClock.advanceBy(Duration.ofMillis(100)) else Thread.sleep(100)
        idle()
    }

    /**
     * True once the manager has reported a load result either way, which ends settle early.
     */
    private fun loadEnded() = events.any { it.startsWith("loaded") || it.startsWith("failed") }

    @Test
    fun initConfiguresTheSdkWithTheAppIdOrFailsWithoutOne() {
        start(zones).load()
        settle(::loadEnded)
        assertEquals("4.8.0", AdapterRegistry.getAdapter("AdColony")!!.versionAndVerify)
        assertEquals(listOf("loaded Interstitial"), events)

        // A fresh adapter, not built from any config, has no app id, so initMain ends in state 5.
        val adapter = AdColonyAdapter()
        adapter.initMain()
        idle()
        assertEquals(5, adapter.state)
    }

    @Test
    fun aBannerLoadsIntoTheViewAndReportsItsClick() {
        val manager = start(zones)
        val view = bannerView(activity, manager, events)
        settle()
        // The AdColonyAdView sits directly in the banner view, and its zone is the banner's zb.
        val ad = view.getChildAt(0) as AdColonyAdView
        assertEquals("zb", ad.zoneId)
        ad.performClick()
        idle()
        assertEquals(listOf("loaded Banner", "loaded", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedLoadAndShowAndRewardedReportsTheReward() {
        val manager = start(zones)
        // Passes settle as the wait step, so the SDK's delayed tasks and threads run.
        loadAndShowBoth(manager, activity, events) { settle() }
        assertEquals(listOf("loaded Interstitial", "loaded Rewarded", "shown AdColony", "clicked", "closed",
            "shown AdColony", "clicked", "reward", "closed"), events)
    }

    @Test
    fun anEmptyZoneFailsTheLoadAsAnInvalidZone() {
        // An empty inter zone fails with code 3 and logs the invalid-zone reason under the
        // Mediation tag.
        start("""{"app":"app1","inter":""}""").load()
        settle()
        assertEquals(listOf("failed Interstitial 3"), events)
        assertTrue(ShadowLog.getLogsForTag("Mediation").any { "Failed to load: Ad Zone invalid" in it.msg })
    }

    @Test
    fun noFillFailsTheLoadWithCode3() {
        AdColony.noFill = true
        start(zones).load()
        settle()
        assertEquals(listOf("failed Interstitial 3"), events)
    }

    @Test
    fun signalsGoToTheBidderAndTheWinningBidLoads() {
        bidder(true)
        // Only a bid_inter zone is given, so the interstitial goes through the bid round.
        val manager = start("""{"app":"app1","publisher":"pub1","ssp":"ssp1","bid_inter":"zbid"}""")
        manager.load()
        settle(::loadEnded)
        val request = requests.single()
        val imp = request.getJSONArray("imp").getJSONObject(0)
        assertEquals("zbid", imp.getJSONObject("ext").getString("adc_zone_id"))
        // In OpenRTB, instl 1 marks an interstitial.
        assertEquals(1, imp.getInt("instl"))
        assertEquals("pub1", request.getJSONObject("app").getJSONObject("publisher").getString("id"))
        // The winning bid's adm reaches the bidding unit's agent as its markup.
        assertEquals("<vast/>", (manager.interstitialWaterfall.bidding.units[0].agent as RewardedVideoAgent).adMarkup)
        // The win notice comes before the load report.
        assertEquals(listOf("win p=0.8", "loaded Interstitial"), events)
    }

    @Test
    fun aNoBidFailsTheUnit() {
        bidder(false)
        start("""{"app":"app1","bid_inter":"zbid"}""").load()
        settle(::loadEnded)
        // One request still went out; its 204 fails the only unit with code 3.
        assertEquals(1, requests.size)
        assertEquals(listOf("failed Interstitial 3"), events)
    }
}
