// Stand-in for the SuperAwesome SDK (not on Maven Central): the banner click action run once the gate is passed;
// the "browser" is not started, the click is counted.
package actions

import android.content.Context

class BannerClickAction(val context: Context) : () -> Unit {
    override fun invoke() {
        clicks++
    }

    companion object {
        @JvmStatic
        var clicks = 0
    }
}
