/*
 * Runs interstitial mediation rounds against fake network adapters and a loopback HTTP server that
 * records the win and loss notice URLs each bid carries. waterfall builds an AdWaterfall from
 * network specs and registers one Adapter per network. Bidding networks get a Bidder that answers
 * at once with its price from prices. onSdk runs code on the SDK thread and waits for its result,
 * and nextHits collects the notices the server received. The tests cover a second-price auction, a
 * waterfall slot beating a lower bid, and the walk of slots by floor.
 */
package auction

import ads.bidding.AdController
import ads.core2.AdFormat
import ads.core2.AdSize
import androidx.activity.AdapterRegistry
import app.ads3.NetworkStateMonitor
import app.ads3.SdkCore
import cas.jobs.RemoteConfig
import com.sun.net.httpserver.HttpServer
import executor.BackgroundExecutor
import mediation.AdWaterfall
import mediation.base.AdInstance
import mediation.base.NetworkAdapter
import mediation.base.NetworkInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BidRoundTest {
    /**
     * The server's handler thread fills this queue and the test thread reads it, so the reads use
     * timed polls.
     */
    private val hits = LinkedBlockingQueue<String>()
    private val created = ArrayList<String>()
    private val prices = HashMap<String, Double>()
    private lateinit var server: HttpServer
    private lateinit var base: String

    /**
     * Fills or fails at once; a failed load reports code 3 with "No fill".
     */
    class Agent(private val fill: Boolean) : AdInstance() {
        override fun onShowInternal() {}
        override fun requestAd() = if (fill) postLoad() else postLoadFailure(3, "No fill", -1f)
    }

    /** Answers its bid request at once with the price set for its network. */
    inner class Bidder(info: NetworkInfo) : AdController(2, info) {
        /**
         * getValue throws when a network has no price, so every bidding network in a test needs an
         * entry in prices.
         */
        override fun onBeforeRequest(builder: BidRequestBuilder) = bid(this, prices.getValue(getName()))
        override fun createAgent(): AdInstance = Agent(true)
    }

    /**
     * Initializes successfully at once and offers a Bidder only when bids is set. Each
     * interstitial it creates is logged in created before an Agent that fills or not is returned.
     */
    inner class Adapter(net: String, private val bids: Boolean, private val fill: Boolean) : NetworkAdapter(net) {
        override fun initMain() = onInitialized(true, "")
        override val versionAndVerify = "1"
        override val requiredVersion = "1"
        override fun initBidding(format: Int, info: NetworkInfo, size: AdSize?) = if (bids) Bidder(info) else null
        override fun initInterstitial(info: NetworkInfo): AdInstance {
            created += net
            return Agent(fill)
        }
    }

    @Before
    fun setUp() {
        // A manager built by an earlier test leaves its callback monitor behind, offline under Robolectric.
        SdkCore.networkMonitor = NetworkStateMonitor(null)
        // Port 0 takes any free loopback port. Every request is logged and answered 204 with no
        // body.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") {
            hits += it.requestURI.toString()
            it.sendResponseHeaders(204, -1)
            it.close()
        }
        server.start()
        // base prefixes the win and loss URLs inside each bid, so those notices reach this server.
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Clearing the adapter map and the resumed flag keeps one test's networks and foreground
        // state out of the next.
        AdapterRegistry.adapters = null
        SdkCore.activityCallbacks.resumed = false
    }

    /** Builds the interstitial waterfall for networks "name:bid|slot:fill|empty[:lazy]" with their floors. */
    private fun waterfall(vararg nets: Pair<String, Float>): AdWaterfall {
        AdapterRegistry.adapters = HashMap()
        val config = RemoteConfig().apply { w = true }
        // Each spec splits on colons into name, bid or slot, and fill or empty. Only the first
        // three parts are destructured, and a trailing "lazy" is caught by endsWith.
        config.d = nets.map { (spec, _) ->
            val (name, bids, fill) = spec.split(":")
            // A lazy network's adapter initializes when the round first reaches it.
            AdapterRegistry.adapters!![name] = Adapter(name, bids == "bid", fill == "fill").apply { if (!spec.endsWith("lazy")) skipInitialize() }
            mediation.NetworkInfo(name)
        }
        // The floors keep the order of the specs, so each floor lines up with its network in
        // config.d by index.
        return AdWaterfall(AdFormat.Interstitial, config, nets.map { it.second }.toFloatArray(), null)
    }

    /**
     * Feeds the controller a response with one seat and one bid at the given price. The
     * AUCTION_PRICE and AUCTION_LOSS macros stay literal in the URLs and are filled in when a
     * notice is sent, which the hits show as p=3 and c=102.
     */
    private fun bid(unit: AdController, price: Double) = unit.onResponse(JSONObject(
        """{"seatbid":[{"bid":[{"price":$price,"nurl":"$base/win/${unit.getName()}?p=${'$'}{AUCTION_PRICE}",
        "lurl":"$base/loss/${unit.getName()}?c=${'$'}{AUCTION_LOSS}&p=${'$'}{AUCTION_PRICE}"}]}]}"""))

    /** Runs the block on the SDK thread, after the tasks already posted there. */
    private fun <T> onSdk(block: () -> T): T {
        // A single Result carries either the value or the exception back, and getOrThrow rethrows
        // it on the test thread. A 5 s timeout gives null, which !! turns into an exception.
        val result = LinkedBlockingQueue<Result<T>>()
        BackgroundExecutor.post { result += runCatching(block) }
        return result.poll(5, TimeUnit.SECONDS)!!.getOrThrow()
    }

    /**
     * A notice that does not arrive within 5 s counts as "none". Sorting makes the comparison
     * independent of arrival order.
     */
    private fun nextHits(count: Int) = List(count) { hits.poll(5, TimeUnit.SECONDS) ?: "none" }.sorted()

    @Test
    fun biddersAreAskedAndTheHighestBidWinsAtSecondPriceWhileLosersGet102() {
        val waterfall = waterfall("A:bid:fill" to 1f, "B:bid:fill:lazy" to 1f, "C:bid:fill" to 1f)
        // A bids 2.0, B 3.0 and C 1.5. B wins and is charged the second price 2, while A and C get
        // loss code 102 with the winning price 3.
        prices += mapOf("A" to 2.0, "B" to 3.0, "C" to 1.5)
        // The round runs with the resumed flag set, and tearDown clears it again.
        SdkCore.activityCallbacks.resumed = true
        onSdk {
            // As AdWaterfall.loadAds starts a round.
            val task = BidTask(waterfall.bidding, RuntimeEnvironment.getApplication())
            waterfall.bidding.bidTask = task
            BackgroundExecutor.execute(task)
        }
        assertEquals(listOf("/loss/A?c=102&p=3", "/loss/C?c=102&p=3", "/win/B?p=2"), nextHits(3))
        // B is the lazy network, so its adapter first initialized during the round and still got
        // its agent to cache the ad.
        assertTrue(onSdk { waterfall.bidding.units[1].agent!!.isCached() })
    }

    @Test
    fun waterfallWinsOverALowerBidWithLoss103() {
        // A bids 1.0 against W's floor of 2. The waterfall slot wins, so A's loss notice carries
        // code 103 and the price 2.
        val waterfall = waterfall("A:bid:fill" to 1f, "W:slot:fill" to 2f)
        onSdk {
            bid(waterfall.bidding.units[0], 1.0)
            waterfall.waterfallHandler.load(waterfall)
        }
        assertEquals(listOf("/loss/A?c=103&p=2"), nextHits(1))
    }

    @Test
    fun waterfallTriesSlotsByFloorUntilOneLoads() {
        // Slots are tried from the highest floor down. Top (3) is created but finds no fill, then
        // Mid (2) fills, so Low (1) is never created.
        val waterfall = waterfall("Low:slot:fill" to 1f, "Top:slot:empty" to 3f, "Mid:slot:fill" to 2f)
        onSdk { waterfall.waterfallHandler.load(waterfall) }
        // Each step of the walk is a task of its own on the SDK thread.
        repeat(10) { onSdk {} }
        assertEquals(listOf("Top", "Mid"), onSdk { created.toList() })
        // takeReadyAd must return the handler's second unit, the one that loaded.
        assertSame(onSdk { waterfall.waterfallHandler.units[1] }, onSdk { waterfall.takeReadyAd(false) })
    }
}
