package mediation

import android.content.Context
import ads.core2.AdSize
import ads.core2.AdType
import mediation.base.AdBase

/**
 * Units report show, error and destroy through this, each with an action label.
 */
internal interface AdHost {
    val context: Context

    val adType: AdType
    fun getSize(): AdSize

    fun onShow(action: String, unit: AdBase)

    fun onError(action: String, unit: AdBase)

    fun destroy(unit: AdBase)
}
