/*
 * Schedules a load timeout for one ad unit on the background executor. If the timeout fires before
 * cancel, it calls onLoadTimeout on that unit; the delay is a fifth of the base load timeout from
 * the SDK settings.
 */
package mediation

import android.os.Handler
import ads.core2.SdkHolder
import executor.BackgroundExecutor
import executor.CancelableRunnable
import com.vungle.warren.utility.SdkHelpers
import mediation.base.AdBase
import java.lang.ref.WeakReference

open class UnitTimeout : CancelableRunnable {

    /**
     * The reference is weak, so a pending timeout does not keep the unit alive; a collected unit
     * counts as no unit.
     */
    private var unitRef: WeakReference<AdBase>? = null
    private var handler: Handler? = null

    override fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    fun start(unit: AdBase) {
        // The timeout is tracked before the unit starts loading, so a load that ends at once cancels it.
        unitRef = WeakReference(unit)
        BackgroundExecutor.schedule(this, SdkHelpers.baseLoadTimeout(SdkHolder.settings) / 5)
        unit.startLoading()
    }

    /**
     * Returns true when nothing is tracked, so it is also true after cancel or run.
     */
    fun isSameUnit(unit: AdBase): Boolean {
        val tracked = unitRef?.get()
        return tracked == null || tracked == unit
    }

    override fun cancel() {
        unitRef = null
        handler?.removeCallbacks(this)
        handler = null
    }

    override fun isActive(): Boolean {
        return unitRef?.get() != null
    }

    /**
     * Clears the handler and the reference, so a later cancel or run does nothing more.
     */
    override fun run() {
        handler = null
        unitRef?.apply {
            get()?.onLoadTimeout()
        }
        unitRef = null
    }
}
