package testing

import android.app.Activity
import android.os.Looper
import android.view.View
import ads.core.InitConfig
import ads.core.ManagerImpl
import ads.core2.AdSize2
import androidx.activity.m_2
import app.ads3.ActivityTracker
import app.ads3.SdkCore
import cas.jobs.RemoteConfig
import executor.BackgroundExecutor
import mediation.base.BannerInstance
import mediation.base.NetworkAdapter
import mediation.base.NetworkInfo
import org.robolectric.Shadows.shadowOf

/**
 * A test network "Fake" whose agents answer at once: "fill" loads, "empty" fails with 3 (no fill),
 * "hold" never answers.
 */
class FakeAdapter(var result: String) : NetworkAdapter("Fake") {
    val banners = ArrayList<FakeBanner>()

    override fun initMain() = onInitialized(true, "")
    override val versionAndVerify = "1"
    override val requiredVersion = "1"
    override fun initBanner(info: NetworkInfo, size: AdSize2) = FakeBanner(result).also { banners += it }
    override fun initInterstitial(info: NetworkInfo) = FakeFullscreen(result, false)
    override fun initRewarded(info: NetworkInfo) = FakeFullscreen(result, true)
}

class FakeBanner(private val result: String) : BannerInstance() {
    private var adView: View? = null

    override fun getView() = adView

    override fun onRelease() {
        when (result) {
            "fill" -> adView = View(context).also { postLoad() }
            "empty" -> postAction(3, "No fill", -1f)
        }
    }
}

/** Runs the SDK thread and the main thread until both are idle. */
fun idle() = repeat(6) {
    shadowOf(BackgroundExecutor.scheduler.looper).idle()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Starts a manager as an app builds it, with the "Fake" network as its only banner network in the
 * cached config, and waits until it is initialized.
 */
fun startManager(activity: Activity, adapter: FakeAdapter): ManagerImpl {
    m_2.w0 = hashMapOf("Fake" to adapter.apply { skipInitialize() })
    // An earlier test's paused activity may still have its "not resumed" timer pending on the SDK thread.
    SdkCore.activityCallbacks.pendingTimer?.cancel()
    SdkCore.activityCallbacks.resumed = true
    RemoteConfig.cacheFile(activity, "mediation_test")
        .writeText("""{"w":true,"a":[1.0],"b":[1.0],"c":[1.0],"d":[{"net":"Fake"}]}""")
    val manager = ManagerImpl(InitConfig().apply {
        placement = "test"
        contentRating = ActivityTracker(activity.application, activity)
    })
    idle()
    check(manager.initialized)
    return manager
}

/** A fullscreen agent of the "Fake" network: on show it reports an impression, a click, the reward and the close. */
class FakeFullscreen(private val result: String, private val rewarded: Boolean) : mediation.base.AdInstance() {
    override fun onRelease() {
        when (result) {
            "fill" -> postLoad()
            "empty" -> postAction(3, "No fill", -1f)
        }
    }

    override fun onShowInternal() {
        notifyDismissed()
        notifyShown()
        if (rewarded) setClickedFlag()
        scheduleClosedNotify()
    }
}
