package ads.core2

import android.app.Activity

/**
 * The consent flow's config. privacyPolicyUrl, activity and listener stay null
 * until the caller sets them.
 */
class ConsentFlow(var isEnabled: Boolean) {

    var privacyPolicyUrl: String? = null
    var activity: Activity? = null
    var listener: DismissListener? = null

    fun interface DismissListener {
        fun onDismiss()
    }
}
