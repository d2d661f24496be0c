package ads.core2

import android.app.Activity

/**
 * The consent flow's config. placement (the privacy policy link), activity and listener stay null
 * until the caller sets them.
 */
class ConsentFlow(var isEnabled: Boolean) {

    var placement: String? = null
    var activity: Activity? = null
    var listener: DismissListener? = null

    fun interface DismissListener {
        fun onDismiss()
    }
}
