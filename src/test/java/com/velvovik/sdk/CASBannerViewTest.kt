/*
 * Checks CASBannerView with an AdMob manager: loading through the waterfall, presenting,
 * refreshing on a timer, no fill with and without last-page content, and reloading after a size
 * change. It also checks the consent dialog that a pending ConsentFlow opens when a manager
 * starts. The banner() helper builds the view, attaches it and hands it the manager, then runs the
 * settle step the caller chooses. The listener and the consent listeners write into shared lists
 * or counters, which each test then compares.
 */
package com.velvovik.sdk

import android.app.Activity
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.Button
import android.widget.TextView
import ads.core2.AdError
import ads.core2.AdInfo
import ads.core2.AdListener
import ads.core2.AdSize
import ads.core2.ConsentFlow
import ads.core2.SdkHolder
import androidx.activity.AdapterRegistry
import app.ads3.SdkCore
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.velvazo.skazka.littlekids.R
import com.velvovik.internal.consent.ConsentDialog
import com.velvovik.sdk.nativead.CASNativeView
import executor.BackgroundExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import testing.Events
import testing.idle
import testing.startNetwork
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CASBannerViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()

    @After
    fun tearDown() {
        (SdkCore.consentHolder.activeTask as ConsentDialog?)?.dismissWithResult(0)
        idle()
        AdapterRegistry.adapters = null
        SdkCore.activityCallbacks.resumed = false
        SdkCore.privacyConsent.gdprState = -1
        MobileAds.loadError = null
        SdkHolder.settings.bannerRefresh = -1
    }

    /** A banner view inflated with adSize="banner", with an AdMob manager and a listener that records events; then settle. */
    private fun banner(lastPage: LastPageAdContent? = null, settle: () -> Unit = ::idle): CASBannerView {
        // Placement "AdMob" gets both banner ids. The size-change test relies on the view getting
        // a fill after its size changes.
        val manager = startNetwork(activity, "AdMob", """{"banner":"b1","leader":"l1"}""", Events())
        manager.lastPageAd = lastPage
        // The size comes from the adSize XML attribute, which is how the app inflates the view.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adSize, "banner").build()
        return CASBannerView(activity, attrs).apply {
            adListener = object : AdListener {
                override fun onAdViewLoaded(view: CASBannerView) { events += "loaded" }
                override fun onAdViewFailed(view: CASBannerView, error: AdError) { events += "failed ${error.code}" }
                override fun onAdViewClicked(view: CASBannerView) { events += "clicked" }
                override fun onAdViewPresented(view: CASBannerView, info: AdInfo) { events += "presented ${info.networkName}" }
            }
            // The interval is in seconds; the refresh test's 7 one-second ticks rely on 6 here.
            refreshInterval = 6
            activity.setContentView(this)
            setManager(manager)
            // The default runs both loopers without moving the clock. The size-change test passes
            // a step that runs only the SDK thread.
            settle()
        }
    }

    @Test
    fun loadsThroughTheWaterfallShowsTheAdRefreshesAndReportsToItsListener() {
        // A refresh under 30 s makes AdMob's banners ones that the view refreshes.
        SdkHolder.settings.bannerRefresh = 10
        val view = banner()
        // The first child after the first load is the AdMob AdView. The refresh later replaces it.
        val first = view.getChildAt(0) as AdView

        // The impression counts halfway through the 6 s interval; the 7th tick reloads.
        repeat(7) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            idle()
        }
        val second = view.getChildAt(0) as AdView
        // A different AdView instance means the view reloaded instead of keeping the old ad.
        assertNotSame(first, second)

        second.getChildAt(0).performClick()
        idle()
        // "presented AdMob" appears once, for the first ad's impression. The refreshed ad adds a
        // second "loaded", and the click on its child view is reported as "clicked".
        assertEquals(listOf("loaded", "presented AdMob", "loaded", "clicked"), events)
    }

    @Test
    fun withNoFillItReportsTheFailure() {
        MobileAds.loadError = LoadAdError(3, "No fill")
        val view = banner()
        // On no fill the view adds no child, and the listener gets the load error's code.
        assertEquals(0, view.childCount)
        assertEquals(listOf("failed 3"), events)
    }

    @Test
    fun withNoFillItShowsTheLastPageAd() {
        MobileAds.loadError = LoadAdError(3, "No fill")
        val view = banner(LastPageAdContent("Story", "Read on", "https://example.org", "", ""))
        // With last-page content the view shows a CASNativeView in place of the failed AdMob
        // banner.
        assertTrue(view.getChildAt(0) is CASNativeView)
        // This check passes whether the fallback reports "loaded" or reports nothing, as long as
        // no "failed" event is recorded.
        assertTrue(events.all { it == "loaded" })
    }

    @Test
    fun aSizeChangeReloadsAViewStillWaitingInTheOldSizesQueue() {
        // The old size's load is still out, its no fill not yet heard on the main thread.
        MobileAds.loadError = LoadAdError(3, "No fill")
        // Only the SDK looper runs here, so the no-fill result that was posted to the main thread
        // is still queued when the size changes.
        val view = banner { shadowOf(BackgroundExecutor.scheduler.looper).idle() }
        // This is cleared before the size change so that the reload at the new size gets a fill.
        MobileAds.loadError = null
        view.setSize(AdSize.LEADERBOARD)
        idle()
        val agent = view.activeAd!!.instance
        // The ad behind the view was loaded at the new size, and its view is the one attached.
        // This shows that the pending old-size load did not keep the view.
        assertEquals(AdSize.LEADERBOARD, agent.size)
        assertSame(agent.getView(), view.getChildAt(0))
    }

    @Test
    fun aPendingConsentFlowShowsTheDialogAndAcceptStoresTheChoiceAndTellsTheListener() {
        var heard = 0
        // The flow is set as pending before any manager starts. startNetwork with empty settings
        // is enough to bring up its dialog. The listener counts how many times it is dismissed.
        SdkCore.consentHolder.pendingFlow = ConsentFlow(true).also {
            it.activity = activity
            it.listener = ConsentFlow.DismissListener { heard++ }
        }
        startNetwork(activity, "AdMob", "{}", Events())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<Button>(R.id.consentAccept).performClick()
        idle()
        // Accepting stores 1 as the GDPR state. The listener runs exactly once, and the dialog
        // closes.
        assertEquals(1, SdkCore.privacyConsent.gdprState)
        assertEquals(1, heard)
        assertFalse(dialog.isShowing)
    }

    /** Shows the consent dialog of a pending flow set up by [setUp] as an app's manager with AdMob starts. */
    private fun consentDialog(setUp: ConsentFlow.() -> Unit = {}) = run {
        // setUp runs on the flow before startNetwork shows the dialog, so fields such as the
        // privacy policy URL are in place when the dialog is built.
        SdkCore.consentHolder.pendingFlow = ConsentFlow(true).also { it.activity = activity; it.setUp() }
        startNetwork(activity, "AdMob", """{"banner":"b1"}""", Events())
        ShadowDialog.getLatestDialog()
    }

    @Test
    fun theConsentDialogLinksToTheFlowsPrivacyPolicy() {
        val body = consentDialog { privacyPolicyUrl = "https://app.example/privacy" }.findViewById<TextView>(R.id.consentBody)
        // The policy URL appears as a URLSpan in the dialog body's text.
        assertEquals("https://app.example/privacy", (body.text as Spanned).getSpans(0, body.length(), URLSpan::class.java)[0].url)
    }

    @Test
    fun theConsentListenerReadsTheStoredChoice() {
        var heard = 0
        // The listener reads the stored state when it is called. Getting 1 shows that the choice
        // is saved before the listener runs.
        consentDialog { listener = ConsentFlow.DismissListener { heard = SdkCore.privacyConsent.gdprState } }
            .findViewById<Button>(R.id.consentAccept).performClick()
        idle()
        assertEquals(1, heard)
    }

    @Test
    fun theConsentDialogTakesTheScreensWidth() {
        val dialog = consentDialog()
        idle()
        // The dialog's decor view is as wide as the display once idle() has laid it out.
        assertEquals(activity.resources.displayMetrics.widthPixels, dialog.window!!.decorView.width)
    }
}
