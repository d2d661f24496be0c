package mediation

import android.content.Context
import ads.core2.AdFormat
import ads.core2.AdSize
import mediation.base.AdBase

/**
 * Units log warnings and debug lines through this, and report that their load state changed.
 */
interface AdHost {
    val context: Context

    val adType: AdFormat
    val adSize: AdSize?

    fun logWarning(message: String, unit: AdBase)

    fun logDebug(message: String, unit: AdBase)

    fun onUnitChanged(unit: AdBase)
}
