/*
 * Loads a LevelPlayNativeAd under Robolectric and checks that its listener's onAdLoaded gets that
 * same ad. The ad's e and f members must already be non-null by then.
 */
package app.tasks

import android.os.Looper
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IronSourceNativeTest {
    @Test
    fun aLoadedNativeAdReachesItsListenerWithItsAssets() {
        var loaded: LevelPlayNativeAd? = null
        val ad = LevelPlayNativeAd(object : LevelPlayNativeAdListener {
            override fun onAdLoaded(ad: LevelPlayNativeAd, info: AdInfo) {
                assertNotNull(ad.e)
                assertNotNull(ad.f)
                loaded = ad
            }

            override fun onAdClicked(ad: LevelPlayNativeAd, info: AdInfo) {}
        })
        ad.loadAd()
        // Idling the main looper runs the queued tasks that deliver onAdLoaded. Before this,
        // loaded would still be null and assertSame would fail.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(ad, loaded)
    }
}
