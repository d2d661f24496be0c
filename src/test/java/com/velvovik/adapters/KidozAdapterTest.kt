/*
 * Checks the Kidoz adapter against the Kidoz SDK under Robolectric, with each test starting a
 * manager whose cached config lists Kidoz with a publisher and token. The tests cover adapter
 * start-up, a banner placed in the view, interstitial and rewarded load and show with the reward
 * callback, and a no-offer failure. Events and the view listeners record callbacks as short
 * strings, and each test compares the whole list. settle() advances the clock between calls so
 * that posted work on both loopers finishes.
 */
package com.velvovik.adapters

import android.app.Activity
import android.widget.TextView
import androidx.activity.AdapterRegistry
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.f_2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.Events
import testing.bannerView
import testing.loadAndShowBoth
import testing.settle
import testing.startNetwork

@RunWith(RobolectricTestRunner::class)
class KidozAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = Events()

    @After
    fun tearDown() {
        // The adapter registry and the no-fill switch are static, so they are reset here to keep a
        // test from seeing the previous test's adapters or forced no-fill.
        AdapterRegistry.adapters = null
        KidozSDK.noFill = false
    }

    /**
     * startNetwork writes these settings under placement "Kidoz", marks the activity resumed and
     * reports the network as available before it returns the manager.
     */
    private fun start() = startNetwork(activity, "Kidoz", """{"publisher":"p1","token":"t1"}""", events)

    @Test
    fun initStartsTheSdkWithTheSettingsIdsOrFailsWithoutThem() {
        start().load()
        settle()
        assertEquals(0, AdapterRegistry.getAdapter("Kidoz")!!.state)
        assertEquals(listOf("loaded Interstitial"), events)

        // This adapter is built directly, not through the cached config that start() writes, so it
        // is given no publisher or token, and its init must end in a different state from the
        // registered one.
        val adapter = KidozAdapter()
        adapter.initMain()
        settle()
        assertEquals(5, adapter.state)
    }

    @Test
    fun aBannerLoadsIntoTheView() {
        val manager = start()
        val view = bannerView(activity, manager, events)
        settle()
        val banner = view.getChildAt(0) as f_2
        // The banner's text view holds "Ad", which shows that the ad content reached the child of
        // the banner view.
        assertEquals("Ad", (banner.b.b as TextView).text)
        // The manager's load callback and the view's listener write to the same list, so "loaded
        // Banner" comes before the view's "loaded".
        assertEquals(listOf("loaded Banner", "loaded"), events)
    }

    @Test
    fun interstitialAndRewardedLoadAndShowAndRewardedReportsTheReward() {
        val manager = start()
        loadAndShowBoth(manager, activity, events)
        // Only the rewarded show reports "reward", which comes between its click and its close.
        // The interstitial goes straight from "clicked" to "closed".
        assertEquals(listOf("loaded Interstitial", "loaded Rewarded", "shown Kidoz", "clicked", "closed",
            "shown Kidoz", "clicked", "reward", "closed"), events)
    }

    @Test
    fun noOffersFailTheInterstitialWithCode3() {
        // This is set before start() so that the first interstitial load gets no offers. Events
        // writes the failure as "failed <format> <code>".
        KidozSDK.noFill = true
        start().load()
        settle()
        assertEquals(listOf("failed Interstitial 3"), events)
    }
}
