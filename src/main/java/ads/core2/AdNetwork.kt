package ads.core2

import android.app.Activity
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback
import executor.EventList

/**
 * Contract per ad network: it reports supported formats, loads, then shows.
 */
interface AdNetwork {
    fun getName(): String
    fun getLoadListeners(): EventList<AdLoadCallback>


    fun isAdTypeEnabled(type: AdFormat): Boolean

    fun load()

    fun show(activity: Activity, adCallback: AdCallback)

    fun loadRewarded()

    fun showRewarded(activity: Activity, adCallback: AdCallback)

    /** Turns loading of one format on or off; a disabled format's loads fail with 1002. */
    fun setEnabled(type: AdFormat, enabled: Boolean)

    /** Starts, drops or pauses the session that shows an ad when the user returns to the app. */
    fun startSession(callback: AdCallback)

    fun stopSession()

    fun pauseSession()
}
