package testing

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import ads.core.InitConfig
import ads.core.ManagerImpl
import ads.core2.AdError
import ads.core2.AdFormat
import ads.core2.AdInfo
import ads.core2.AdListener
import ads.core2.AdNetwork
import androidx.activity.AdapterRegistry
import app.ads3.ActivityTracker
import app.ads3.SdkCore
import cas.jobs.RemoteConfig
import executor.BackgroundExecutor
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback
import com.velvovik.sdk.CASBannerView
import com.velvazo.skazka.littlekids.R
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Records load and show events as short strings; a shown ad is written as [shown] gives it. */
class Events(private val shown: (AdInfo) -> String = { it.networkName }) : ArrayList<String>(), AdCallback, AdLoadCallback {
    override fun onAdLoaded(type: AdFormat) { add("loaded $type") }
    override fun onAdFailedToLoad(type: AdFormat, error: AdError) { add("failed $type ${error.code}") }
    override fun onShown(ad: AdInfo) { add("shown ${shown(ad)}") }
    override fun onShowFailed(message: String) { add("show failed: $message") }
    override fun onClicked() { add("clicked") }
    override fun onComplete() { add("reward") }
    override fun onClosed() { add("closed") }
}

/**
 * Starts a manager as an app builds it, with real networks (their adapters found through AdapterRegistry.networkNames() by reflection)
 * listed in the cached config: net with these settings, then the networks of next in their order (for a waterfall
 * to move on); with null settings the app's bundled config. Online, its load events going to events. The adapters of
 * earlier managers are dropped, or kept as the app's managers share them.
 */
fun startNetwork(activity: Activity, net: String, settings: String?, events: AdLoadCallback, data: Map<String, String> = emptyMap(),
                 next: Map<String, String> = emptyMap(), keepAdapters: Boolean = false): ManagerImpl {
    if (!keepAdapters) AdapterRegistry.adapters = null
    // The SDK thread runs only in idle(), not beside the main thread: a stand-in's load answer on the main thread
    // could otherwise come before the SDK thread has registered the agent it is for (IronSource's demand-only ads).
    shadowOf(BackgroundExecutor.scheduler.looper).pause()
    // An earlier test's paused activity may still have its "not resumed" timer pending on the SDK thread.
    SdkCore.activityCallbacks.pendingTimer?.cancel()
    SdkCore.activityCallbacks.resumed = true
    val placement = if (settings == null) activity.packageName else net
    val networks = (mapOf(net to settings) + next).map { JSONObject().put("net", it.key).put("settings", it.value) }
    val floors = networks.joinToString(",") { "1.0" }
    RemoteConfig.cacheFile(activity, "mediation_$placement").run {
        if (settings == null) delete() else writeText("""{"w":true,"a":[$floors],"b":[$floors],"c":[$floors],"d":$networks}""")
    }
    val manager = ManagerImpl(InitConfig().apply {
        this.placement = placement
        contextService = ActivityTracker(activity.application, activity)
        customData.putAll(data)
    })
    idle()
    manager.loadCallbacks.add(events)
    // Bid requests wait for a connection.
    val connectivity = activity.getSystemService(ConnectivityManager::class.java)
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps)
    (SdkCore.networkMonitor as ConnectivityManager.NetworkCallback).onAvailable(connectivity.activeNetwork!!)
    return manager
}

/** Runs the SDK thread and the main thread until both are idle. */
fun idle() = repeat(6) {
    shadowOf(BackgroundExecutor.scheduler.looper).idle()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lets posted loads, shows and the SDK's short delays finish: three 250 ms steps of both threads. */
fun settle() = repeat(3) {
    ShadowSystemClock.advanceBy(Duration.ofMillis(250))
    idle()
}

/** Loads an interstitial and a rewarded ad, then shows the one and the other. */
fun loadAndShowBoth(manager: ManagerImpl, activity: Activity, callback: AdCallback, settle: () -> Unit = ::settle) {
    manager.load()
    manager.loadRewarded()
    settle()
    manager.show(activity, callback)
    settle()
    manager.showRewarded(activity, callback)
    settle()
}

/**
 * The app's banner view of this size in the activity, shown by the manager; its listener records "loaded", "failed <code>"
 * and "clicked" (after the prefix) into events. setUp runs before the view is attached.
 */
fun bannerView(activity: Activity, manager: AdNetwork, events: MutableList<String>, size: String = "banner",
               prefix: String = "", setUp: CASBannerView.() -> Unit = {}) =
    CASBannerView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.adSize, size).build()).apply {
        adListener = object : AdListener {
            override fun onAdViewLoaded(view: CASBannerView) { events += "${prefix}loaded" }
            override fun onAdViewFailed(view: CASBannerView, error: AdError) { events += "${prefix}failed ${error.code}" }
            override fun onAdViewClicked(view: CASBannerView) { events += "${prefix}clicked" }
        }
        setUp()
        activity.setContentView(this)
        setManager(manager)
    }
