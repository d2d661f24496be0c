package ads.ironsource

import android.app.Activity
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
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvazo.skazka.littlekids.R
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback
import com.velvovik.sdk.CASBannerView
import executor.BackgroundExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.idle
import java.time.Duration

/** The IronSource adapter as the app reaches it: found by name, configured by the cached mediation config. */
@RunWith(RobolectricTestRunner::class)
class IronSourceJobs {
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    private val events = ArrayList<String>()

    private val callback = object : AdCallback, AdLoadCallback {
        override fun onAdLoaded(type: AdFormat) { events += "loaded $type" }
        override fun onAdFailedToLoad(type: AdFormat, error: AdError) { events += "failed $type ${error.code}" }
        override fun onShown(ad: AdInfo2) { events += "shown ${ad.networkName} ${ad.ecpm}" }
        override fun onShowFailed(message: String) { events += "show failed: $message" }
        override fun onClicked() { events += "clicked" }
        override fun onComplete() { events += "reward" }
        override fun onClosed() { events += "closed" }
    }

    @After
    fun tearDown() {
        m_2.w0 = null
        IronSource.loadError = null
    }

    /** A manager whose config lists IronSource with these settings; the adapter is found by reflection. */
    private fun start(settings: String): ManagerImpl {
        m_2.w0 = null
        SdkCore.activityCallbacks.resumed = true
        val network = """{"net":"IronSource","settings":${org.json.JSONObject.quote(settings)}}"""
        RemoteConfig.cacheFile(activity, "mediation_test")
            .writeText("""{"w":true,"a":[1.0],"b":[1.0],"c":[1.0],"d":[$network]}""")
        return ManagerImpl(InitConfig().apply {
            placement = "test"
            contentRating = ActivityTracker(activity.application, activity)
        }).apply {
            idle()
            loadCallbacks.add(callback)
        }
    }

    private fun showInterstitial(manager: ManagerImpl) {
        manager.load()
        idle()
        manager.show(activity, callback)
        shadowOf(BackgroundExecutor.scheduler.looper).idleFor(Duration.ofMillis(250))
        idle()
    }

    @Test
    fun initStartsTheSdkOnFirstUse() {
        val manager = start("""{"app_key":"key","inter":"i1"}""")
        val adapter = m_2.Y("IronSource")!!
        assertEquals("com.velvovik.adapters.IronSourceAdapter", adapter.javaClass.name)
        manager.load()
        idle()
        assertEquals(true, adapter.isInitialized)
    }

    @Test
    fun levelPlayBidIsPricedFromRevenueNamesTheNetworkAndShows() {
        IronSource.adInfo = AdInfo("a1", "AdMob", 0.0025)
        val manager = start("""{"bid_inter":"1"}""")
        showInterstitial(manager)
        println("EVENTS $events"); org.robolectric.shadows.ShadowLog.getLogs().forEach { println("LOG ${it.tag}: ${it.msg}") }
        val bidder = manager.interstitialManager.bidding.units.single()
        assertEquals("AdMob", bidder.javaClass.getField("networkName").get(bidder))
        assertEquals(listOf("loaded Interstitial", "shown IronSource 2.5", "clicked", "closed"), events)
    }
}
