/*
 * Calls two ad SDKs' public entry points under Robolectric and records each callback as a line of
 * text in events, then compares the recorded order. drain idles the main looper so posted
 * callbacks run, returns what was gathered and clears the list. Each assertion therefore sees only
 * the events since the previous drain. One callback object serves the interstitial, rewarded and
 * banner ads, and the Unity Ads test uses one listener for initialization, load and show.
 */
package app.tasks

import android.app.Activity
import android.os.Looper
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ads.Ad
import com.chartboost.sdk.ads.Banner
import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.ads.Rewarded
import com.chartboost.sdk.callbacks.BannerCallback
import com.chartboost.sdk.callbacks.InterstitialCallback
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.CBError
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkTasksTest {
    private val events = ArrayList<String>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun drain(): List<String> {
        idle()
        return events.toList().also { events.clear() }
    }

    private val callback = object : InterstitialCallback, RewardedCallback, BannerCallback {
        // Each event is the action, a space and the ad's location, plus " error" when a CBError is
        // passed. An empty location leaves a double space, as in "loaded  error".
        fun add(what: String, ad: Ad, error: CBError? = null) {
            events += "$what ${ad.location}" + if (error != null) " error" else ""
        }
        override fun onAdLoaded(ad: Ad, error: CBError?) = add("loaded", ad, error)
        override fun onAdRequestedToShow(ad: Ad) = add("requested", ad)
        override fun onAdShown(ad: Ad, error: CBError?) = add("shown", ad, error)
        override fun onAdClicked(ad: Ad, error: CBError?) = add("clicked", ad, error)
        override fun onImpressionRecorded(ad: Ad) = add("impression", ad)
        override fun onAdDismissed(ad: Ad) = add("dismissed", ad)
        override fun onRewardEarned(ad: Ad, reward: Int) = add("reward $reward", ad)
    }

    @Test
    fun chartboostCallbacksReachTheirCallback() {
        // The start callback records whether its argument was null, so "started true" means
        // startup reported no error.
        Chartboost.startWithAppId(RuntimeEnvironment.getApplication(), "app", "sig") { events += "started ${it == null}" }
        assertEquals(listOf("started true"), drain())
        // Each ad is cached, shown and clicked in turn, with idling after cache and after show so
        // their callbacks land before the next step. The last interstitial has an empty location.
        for (unit in listOf(Interstitial("i", callback).unit, Rewarded("r", callback).unit, Banner("b", callback).unit, Interstitial("", callback).unit)) {
            unit.ad.cache()
            idle()
            unit.ad.show()
            idle()
            unit.click()
        }
        // Rewarded ads add "reward 1" before dismissal, and banners get no dismissal. The
        // empty-location interstitial gets only loaded, shown and clicked, each with an error, and
        // no requested or impression event.
        assertEquals(listOf(
            "loaded i", "requested i", "shown i", "impression i", "dismissed i", "clicked i",
            "loaded r", "requested r", "shown r", "impression r", "reward 1 r", "dismissed r", "clicked r",
            "loaded b", "requested b", "shown b", "impression b", "clicked b",
            "loaded  error", "shown  error", "clicked  error"), drain())
    }

    @Test
    fun unityLoadShowAndInitErrorStates() {
        val listener = object : IUnityAdsInitializationListener, IUnityAdsLoadListener, IUnityAdsShowListener {
            override fun onInitializationComplete() { events += "initialized" }
            override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) { events += "init $error" }
            override fun onUnityAdsAdLoaded(placementId: String) { events += "loaded $placementId" }
            override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) { events += "load $error" }
            override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) { events += "show $error" }
            override fun onUnityAdsShowStart(placementId: String) { events += "start $placementId" }
            override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) { events += "$state" }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Loading before any initialization is reported as INITIALIZE_FAILED, and initializing
        // with an empty game id fails with INVALID_ARGUMENT. Both arrive on the next drain in call
        // order.
        UnityAds.load("p", listener)
        UnityAds.initialize(activity, "", true, listener)
        assertEquals(listOf("load INITIALIZE_FAILED", "init INVALID_ARGUMENT"), drain())
        // After a valid initialize, a show before any load reports NOT_READY, and the following
        // load succeeds for "p".
        UnityAds.initialize(activity, "game", true, listener)
        UnityAds.show(activity, "p", listener)
        UnityAds.load("p", listener)
        assertEquals(listOf("initialized", "show NOT_READY", "loaded p"), drain())
        // With "p" loaded, show reports its start and then the COMPLETED completion state.
        UnityAds.show(activity, "p", listener)
        assertEquals(listOf("start p", "COMPLETED"), drain())
        // The expected token contains the game id passed to the successful initialize.
        assertEquals("game:token", UnityAds.getToken())
    }
}
