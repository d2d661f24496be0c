package mediation

import android.content.Context
import ads.core2.AdFormat
import ads.core2.AdSize2
import mediation.base.AdBase

/**
 * Units report show, error and destroy through this, each with an action label.
 */
interface AdHost {
    val context: Context

    val adType: AdFormat
    val adSize: AdSize2?

    fun onShow(action: String, unit: AdBase)

    fun onError(action: String, unit: AdBase)

    fun destroy(unit: AdBase)
}
