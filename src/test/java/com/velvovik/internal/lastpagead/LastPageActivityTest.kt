/*
 * Checks the last-page fallback. When AdMob has no fill and the manager holds last-page content,
 * show() starts LastPageActivity in place of an interstitial. A click on the page's root view
 * opens the content's URL. The callback records "shown LastPage", then "clicked", then "closed".
 * The close only arrives after the page is destroyed and both loopers run.
 */
package com.velvovik.internal.lastpagead

import android.app.Activity
import android.view.ViewGroup
import ads.core2.AdInfo
import androidx.activity.AdapterRegistry
import app.ads3.SdkCore
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.LastPageAdContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import testing.Events
import testing.idle
import testing.startNetwork
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LastPageActivityTest {

    @After
    fun tearDown() {
        AdapterRegistry.adapters = null
        // The tests set "resumed" through startNetwork. It is static, so it is cleared here along
        // with the adapters and the forced load error.
        SdkCore.activityCallbacks.resumed = false
        MobileAds.loadError = null
    }

    @Test
    fun withNothingLoadedAnInterstitialShowOpensTheLastPageWhichOpensItsUrl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With every AdMob load failing, nothing from the waterfall is ready, which leaves the
        // last page as the only thing show() can present.
        MobileAds.loadError = LoadAdError(3, "No fill")
        val manager = startNetwork(activity, "AdMob", """{"inter":"i1"}""", Events())
        // The last-page content is set on the manager after start-up and before show(). Its URL is
        // the one the click must open.
        manager.lastPageAd = LastPageAdContent("Story", "Read on", "https://example.org", "", "")
        val events = ArrayList<String>()
        // A hand-written callback records the network name on show and reports any show failure as
        // "failed <message>", so a wrong path shows up in the list.
        manager.show(activity, object : AdCallback {
            override fun onShown(ad: AdInfo) { events += "shown ${ad.networkName}" }
            override fun onShowFailed(message: String) { events += "failed $message" }
            override fun onClicked() { events += "clicked" }
            override fun onClosed() { events += "closed" }
        })
        idle()

        // The intent that show() started, taken from the shadow, builds the page, so the page gets
        // exactly the extras show() put in.
        val page = Robolectric.buildActivity(LastPageActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        (page.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).performClick()
        // The click starts an activity whose data is the content's URL.
        assertEquals("https://example.org", shadowOf(page.get()).nextStartedActivity.dataString)
        page.destroy()
        // Destroying the page alone doesn't produce "closed" in the list. The clock is moved a
        // second and both loopers are idled before the check.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        idle()
        // The ad info reports "LastPage" as its network, and no show failure appears even though
        // AdMob had no fill.
        assertEquals(listOf("shown LastPage", "clicked", "closed"), events)
    }
}
