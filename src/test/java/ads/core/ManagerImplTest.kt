/*
 * Tests ManagerImpl under Robolectric: the interval between interstitial shows, the rewarded flow,
 * per-format enabling and remote config. Managers come from startNetwork with inline settings or
 * from start with an InitConfig. idle runs the SDK thread, and the recorded Events are compared in
 * order. The adapter registry, the interstitial interval and the last show time are static, so
 * tearDown resets them.
 */
package ads.core

import android.app.Activity
import ads.core2.AdError
import ads.core2.AdFormat
import ads.core2.SdkHolder
import ads.core2.ShowRequest
import androidx.activity.AdapterRegistry
import app.ads3.ActivityTracker
import cas.jobs.RemoteConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.sun.net.httpserver.HttpServer
import com.velvovik.sdk.InitializationListener
import testing.Events
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import testing.idle
import testing.startNetwork
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ManagerImplTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = Events()

    @After
    fun tearDown() {
        AdapterRegistry.adapters = null
        SdkHolder.settings.interInterval = -1
        ShowRequest.lastShownTime.set(0)
    }

    /**
     * The settings hold both an interstitial and a rewarded placement, so one manager serves both
     * formats.
     */
    private fun manager() = startNetwork(activity, "AdMob", """{"inter":"i1","reward":"r1"}""", events)

    /** Runs the SDK thread past its delayed tasks, such as the close event 200 ms after a show. */
    private fun idleFor(ms: Long) {
        // The first idle lets pending work post its delayed tasks. After the clock moves forward,
        // the second idle runs the tasks that are now due.
        idle()
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        idle()
    }

    private fun start(placement: String, configUrl: String?): ManagerImpl {
        // Cleared so that each ManagerImpl builds its adapters from its own config.
        AdapterRegistry.adapters = null
        return ManagerImpl(InitConfig().apply {
            this.placement = placement
            contextService = ActivityTracker(activity.application, activity)
            initListener = InitializationListener { events += "init ${it.error}" }
            // config_url is set only when a URL is given. Without it, and without a cached copy,
            // init reports "No connection".
            configUrl?.let { customData["config_url"] = it }
        }).also { idle() }
    }

    @Test
    fun interstitialShowsTheLoadedAdOnceWithinTheIntervalAndTheNextAfterIt() {
        // Another test class may have left its last show's time.
        ShowRequest.lastShownTime.set(0)
        SdkHolder.settings.interInterval = 60
        val manager = manager()
        manager.load()
        idle()
        manager.show(activity, events)
        // 250 ms passes the 200 ms close delay, so "closed" is recorded before the next show.
        idleFor(250)
        // This show comes inside the 60-second interval, so it fails with AdError 2001.
        manager.show(activity, events)
        idle()
        // With the interval at 0, no wait applies and the third show succeeds. Plain idle does not
        // move the clock, so its "closed" never arrives.
        SdkHolder.settings.interInterval = 0
        manager.show(activity, events)
        idle()
        assertEquals(listOf("loaded Interstitial", "shown AdMob", "clicked", "closed",
            "show failed: ${AdError(2001).message}", "shown AdMob", "clicked"), events)
        assertTrue(FirebaseAnalytics.getInstance(activity).events.contains("ad_impression"))
    }

    @Test
    fun rewardedReportsTheReward() {
        val manager = manager()
        manager.loadRewarded()
        idle()
        manager.showRewarded(activity, events)
        idleFor(250)
        assertEquals(listOf("loaded Rewarded", "shown AdMob", "clicked", "reward", "closed"), events)
    }

    @Test
    fun aDisabledTypeFailsWith1002UntilEnabledAgain() {
        val manager = manager()
        manager.setEnabled(AdFormat.Interstitial, false)
        manager.load()
        idle()
        // No second load call is made here. The "loaded Interstitial" that follows shows that
        // enabling the format again starts a load by itself.
        manager.setEnabled(AdFormat.Interstitial, true)
        idle()
        assertEquals(listOf("failed Interstitial 1002", "loaded Interstitial"), events)
    }

    @Test
    fun remoteConfigIsFetchedCachedAndUsedOnTheNextStart() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/config") {
            val body = """{"b":[1.0],"d":[{"net":"AdMob","settings":"{\"inter\":\"i1\"}"}]}""".toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/config"
        // The cache is deleted so the first start must fetch the config from the server.
        RemoteConfig.cacheFile(activity, "mediation_remote").delete()
        try {
            start("remote", url)
        } finally {
            // The server stops right after the first start, so the second start can only use the
            // cached file.
            server.stop(0)
        }
        assertTrue(RemoteConfig.cacheFile(activity, "mediation_remote").readText().contains("AdMob"))
        val next = start("remote", url).apply { loadCallbacks.add(events) }
        next.load()
        idle()
        // Each start reports init with a null error. Only the second manager has events as a load
        // callback, so only one load is recorded.
        assertEquals(listOf("init null", "init null", "loaded Interstitial"), events)
    }

    @Test
    fun withNoConfigToBeHadTheListenerHearsNoConnection() {
        // With neither a cache file nor a URL, init has no config source and reports "No
        // connection".
        RemoteConfig.cacheFile(activity, "mediation_none").delete()
        start("none", null)
        assertEquals(listOf("init No connection"), events)
    }
}
