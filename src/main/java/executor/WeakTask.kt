package executor

import mediation.AdWaterfall
import java.lang.ref.WeakReference

/**
 * Runs an action on a waterfall without keeping it alive. Action 2 loads its ads again.
 */
class WeakTask(private val ref: WeakReference<AdWaterfall>, private val action: Int) : Runnable {
    override fun run() {
        val waterfall = ref.get() ?: return
        if (action == 2) {
            waterfall.loadAds()
        }
    }
}
