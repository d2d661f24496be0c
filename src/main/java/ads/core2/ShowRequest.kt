package ads.core2

import android.app.Activity

/**
 * placement and activity stay null until the caller sets them.
 */
class ShowRequest(var dismissed: Boolean) {

    var placement: String? = null
    var activity: Activity? = null

    fun interface DismissListener {
        fun onDismiss()
    }
}
