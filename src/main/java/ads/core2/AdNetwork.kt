package ads.core2

import android.app.Activity
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback
import ads.events.EventList

/**
 * Contract per ad network: it reports supported formats, loads, then shows.
 */
interface AdNetwork {
    val name: String
    val loaderRef: EventList<AdLoadCallback>


    fun supports(format: AdFormat): Boolean

    fun load()

    fun show(activity: Activity, adCallback: AdCallback)
}
