package ads.vungle

import android.app.Activity
import android.view.ViewGroup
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
import com.velvazo.skazka.littlekids.R
import com.velvovik.adapters.VungleAdapter
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback
import com.velvovik.sdk.CASBannerView
import com.velvovik.sdk.nativead.CASNativeView
import com.vungle.warren.Vungle
import com.vungle.warren.z1_2
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import testing.idle
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VungleAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()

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
        m_2.w0 = null
        Vungle.loadError = 0
        VungleAdHelper.bannerCache.clear()
    }

    /** Starts a manager as an app builds it; the adapter comes from m_2.V() by reflection. */
    private fun start(settings: String, bidUrl: String? = null): ManagerImpl {
        m_2.w0 = null
        SdkCore.activityCallbacks.resumed = true
        RemoteConfig.cacheFile(activity, "mediation_vungle").writeText(
            """{"w":true,"a":[1],"b":[1],"c":[1],"d":[{"net":"Vungle","settings":${JSONObject.quote(settings)}}]}""")
        return ManagerImpl(InitConfig().apply {
            placement = "vungle"
            contentRating = ActivityTracker(activity.application, activity)
            bidUrl?.let { customData["vungle_bid_url"] = it }
        }).also {
            idle()
            it.loadCallbacks.add(callback)
        }
    }

    private fun settle() = repeat(3) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(250))
        idle()
    }

    private fun banner(settings: String) = start(settings).let { manager -> CASBannerView(activity,
        Robolectric.buildAttributeSet().addAttribute(R.attr.adSize, "banner").build()).apply {
        adListener = object : AdListener {
            override fun onAdViewLoaded(view: CASBannerView) { events += "loaded" }
            override fun onAdViewFailed(view: CASBannerView, error: AdError) { events += "failed ${error.code}" }
            override fun onAdViewClicked(view: CASBannerView) { events += "clicked" }
        }
        activity.setContentView(this)
        setManager(manager)
        settle()
    } }

    @Test
    fun initStartsTheSdkWithTheAppIdOnTheFirstLoad() {
        start("""{"app_id":"app1","inter":"INTER"}""").load()
        settle()
        val adapter = m_2.Y("Vungle") as VungleAdapter
        assertEquals("app1", adapter.appID)
        assertTrue(adapter.isInitialized && Vungle.isInitialized())
        assertEquals("6.12.1", adapter.versionAndVerify)
        assertEquals(listOf("loaded Interstitial"), events)
    }

    @Test
    fun aBannerShowsItsViewAndReportsItsClick() {
        val view = banner("""{"app_id":"app1","banner":"BANNER"}""")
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
        assertEquals(listOf("failed Banner 3", "failed 3"), events)
    }

    @Test
    fun interstitialAndRewardedLoadAndShowAndOnlyRewardedReportsTheReward() {
        val manager = start("""{"app_id":"app1","inter":"inter","reward":"reward1"}""")
        manager.load()
        manager.loadRewarded()
        settle()
        manager.show(activity, callback)
        settle()
        manager.showRewarded(activity, callback)
        settle()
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
    fun aBidPlacementSendsTheSdkTokenToTheBidderAndTheWonMarkupLoads() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val requests = ArrayList<JSONObject>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/bid") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().decodeToString()).also { requests += it }
            val imp = request.getJSONArray("imp").getJSONObject(0)
            val body = """{"seatbid":[{"bid":[{"price":${imp.getDouble("bidfloor") + 1},"adm":"<markup/>"}]}]}""".toByteArray()
            val bid = request.getJSONObject("user").has("buyeruid")
            exchange.sendResponseHeaders(if (bid) 200 else 204, if (bid) body.size.toLong() else -1)
            exchange.responseBody.use { if (bid) it.write(body) }
        }
        server.start()
        try {
            start("""{"app_id":"app1","bid_inter":"BID"}""", "http://127.0.0.1:${server.address.port}/bid").load()
            repeat(20) { if (events.isEmpty()) { Thread.sleep(50); settle() } }
        } finally {
            server.stop(0)
        }
        val request = requests.single()
        assertEquals("BID", request.getJSONArray("imp").getJSONObject(0).getString("tagid"))
        assertEquals("vungle-token", request.getJSONObject("user").getString("buyeruid"))
        assertEquals(listOf("loaded Interstitial"), events)
    }
}
