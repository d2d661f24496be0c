package app.util

import android.view.View
import android.view.ViewGroup

/**
 * Does nothing when the view has no parent.
 */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
