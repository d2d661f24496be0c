package mediation.base

import android.app.Activity
import android.content.Context
import ads.core2.AdFormat
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback

/**
 * An app-open ad made by a network adapter.
 */
interface AppOpenAd {
    fun getFormat(): AdFormat

    fun getRevenue(): Double

    /** Loads one ad; the callback hears onAdLoaded or onAdFailedToLoad with this ad's format. */
    fun load(context: Context, callback: AdLoadCallback)

    /** Shows the loaded ad once: onShown, onClicked and onClosed, or onShowFailed. */
    fun show(activity: Activity, callback: AdCallback)
}
