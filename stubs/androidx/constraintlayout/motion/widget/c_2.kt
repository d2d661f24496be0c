// Stand-in for ConstraintLayout's motion view transition (R8-renamed; not in the served library):
// once applied, its views get tag p set to the time and tag q cleared (-1 skips either), on the layout's next frame.
package androidx.constraintlayout.motion.widget

import android.view.View
import app.ads2.AdTaskRunnable

class c_2(@JvmField val p: Int, @JvmField val q: Int) {
    fun applyTo(layout: View, vararg views: View) {
        layout.post(AdTaskRunnable(1, this, arrayOf(*views)))
    }
}
