package app.adapter

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import ads.core.InitConfig
import ads.core.ManagerImpl
import ads.core2.AdError
import ads.core2.AdFormat
import ads.core2.AdInfo2
import ads.core2.AdListener
import androidx.activity.m_2
import app.ads3.ActivityTracker
import app.ads3.SdkCore
import cas.jobs.RemoteConfig
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdView
import com.sun.net.httpserver.HttpServer
import com.velvazo.skazka.littlekids.R
import com.velvovik.adapters.AdColonyAdapter
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback
import com.velvovik.sdk.CASBannerView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import testing.idle
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class AdColonyAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()
    private val requests = LinkedBlockingQueue<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    private val callback = object : AdCallback, AdLoadCallback {
        override fun onAdLoaded(type: AdFormat) { events += "loaded $type" }
        override fun onAdFailedToLoad(type: AdFormat, error: AdError) { events += "failed $type ${error.code}" }
        override fun onShown(ad: AdInfo2) { events += "shown ${ad.networkName}" }
        override fun onShowFailed(message: String) { events += "show failed: $message" }
        override fun onClicked() { events += "clicked" }
        override fun onComplete() { events += "reward" }
        override fun onClosed() { events += "closed" }
    }

    @After
    fun tearDown() {
        server.stop(0)
        m_2.w0 = null
        AdColony.noFill = false
    }

    /** The stand-in bidder: bids 1.0 above the floor for a request with AdColony signals, or answers no bid (204). */
    private fun bidder(bid: Boolean) {
        server.createContext("/bid") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
            requests += request
            val imp = request.getJSONArray("imp").getJSONObject(0)
            val body = """{"id":"r1","seatbid":[{"bid":[{"price":${imp.getDouble("bidfloor") + 1},"adm":"<vast/>",
                "nurl":"http://127.0.0.1:${server.address.port}/win?p=${'$'}{AUCTION_PRICE}"}]}]}""".toByteArray()
            exchange.sendResponseHeaders(if (bid && imp.getJSONObject("ext").has("adc_data")) 200 else 204, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/win") { exchange ->
            events += "win ${exchange.requestURI.query}"
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
    }

    /** Starts a manager as an app builds it; the adapter comes from m_2.V() by reflection. */
    private fun start(settings: String): ManagerImpl {
        m_2.w0 = null
        SdkCore.activityCallbacks.resumed = true
        SdkCore.appInfo.ipv4Address = "192.0.2.1"
        RemoteConfig.cacheFile(activity, "mediation_adc").writeText("""{"w":true,"a":[1.0],"b":[1.0],"c":[1.0],
            "d":[${JSONObject().put("net", "AdColony").put("settings", settings)}]}""")
        return ManagerImpl(InitConfig().apply {
            placement = "adc"
            contentRating = ActivityTracker(activity.application, activity)
            customData["adcolony_bid_url"] = "http://127.0.0.1:${server.address?.port}/bid"
        }).also {
            idle()
            it.loadCallbacks.add(callback)
            connect()
        }
    }

    /** The device goes online (bid requests wait for a connection). */
    private fun connect() {
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, caps)
        (SdkCore.networkMonitor as ConnectivityManager.NetworkCallback).onAvailable(manager.activeNetwork!!)
    }

    /** Drives the threads until the SDK's own thread and the HTTP calls are done. */
    private fun settle(ms: Long = 300) {
        repeat(10) {
            AdColony.a.submit {}.get()
            Thread.sleep(ms / 10)
            ShadowSystemClock.advanceBy(Duration.ofMillis(ms / 10))
            idle()
        }
    }

    private val zones = """{"app":"app1","publisher":"pub1","ssp":"ssp1","banner":"zb","inter":"zi","reward":"zr"}"""

    @Test
    fun initConfiguresTheSdkWithTheAppIdOrFailsWithoutOne() {
        val manager = start(zones)
        manager.load()
        settle()
        assertTrue(m_2.Y("AdColony") is AdColonyAdapter)
        assertEquals("4.8.0", m_2.Y("AdColony")!!.versionAndVerify)
        assertEquals(listOf("loaded Interstitial"), events)

        val adapter = AdColonyAdapter()
        adapter.initMain()
        idle()
        assertEquals(5, adapter.state)
    }

    @Test
    fun aBannerLoadsIntoTheViewAndReportsItsClick() {
        val manager = start(zones)
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adSize, "banner").build()
        val view = CASBannerView(activity, attrs).apply {
            adListener = object : AdListener {
                override fun onAdViewLoaded(view: CASBannerView) { events += "loaded" }
                override fun onAdViewFailed(view: CASBannerView, error: AdError) { events += "failed ${error.code}" }
                override fun onAdViewClicked(view: CASBannerView) { events += "clicked" }
            }
            activity.setContentView(this)
            setManager(manager)
        }
        settle()
        val ad = view.getChildAt(0) as AdColonyAdView
        assertEquals("zb", ad.zoneId)
        ad.performClick()
        idle()
        assertEquals(listOf("loaded Banner", "loaded", "clicked"), events)
    }

    @Test
    fun interstitialAndRewardedLoadAndShowAndRewardedReportsTheReward() {
        val manager = start(zones)
        manager.load()
        manager.loadRewarded()
        settle()
        manager.show(activity, callback)
        settle()
        manager.showRewarded(activity, callback)
        settle()
        assertEquals(listOf("loaded Interstitial", "loaded Rewarded", "shown AdColony", "clicked", "closed",
            "shown AdColony", "clicked", "reward", "closed"), events)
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
        val manager = start("""{"app":"app1","publisher":"pub1","ssp":"ssp1","bid_inter":"zbid"}""")
        manager.load()
        settle(1000)
        val request = requests.single()
        val imp = request.getJSONArray("imp").getJSONObject(0)
        assertEquals("zbid", imp.getJSONObject("ext").getString("adc_zone_id"))
        assertEquals(1, imp.getInt("instl"))
        assertEquals("pub1", request.getJSONObject("app").getJSONObject("publisher").getString("id"))
        assertEquals("<vast/>", (manager.interstitialManager.bidding.units[0].agent as RewardedVideoAgent).adMarkup)
        assertEquals(listOf("win p=0.8", "loaded Interstitial"), events)
    }

    @Test
    fun aNoBidFailsTheUnit() {
        bidder(false)
        start("""{"app":"app1","bid_inter":"zbid"}""").load()
        settle(1000)
        assertEquals(1, requests.size)
        assertEquals(listOf("failed Interstitial 3"), events)
    }
}
