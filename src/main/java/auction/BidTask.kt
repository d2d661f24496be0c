/*
 * Steps through a round's units on BackgroundExecutor, starting at most one bid request or adapter
 * initialization per run. It then stops until onBidFinished or onInitFinished posts it again. When
 * a run gets through every unit without stopping, and it is still the round's bidTask, it clears
 * that reference and refreshes the waterfall.
 */
package auction

import android.content.Context

import ads.bidding.AdController

import app.ads3.SdkCore
import app.util.describeInitState

import executor.BackgroundExecutor

import androidx.activity.AdapterRegistry

import mediation.base.InitListener
import mediation.base.NetworkAdapter

class BidTask(
    owner: BidRoundController,
    context: Context
) : Runnable, InitListener {

    var owner: BidRoundController? = owner

    val requestBuilder = BidRequestBuilder(context)

    override fun onInitFinished(wrapper: NetworkAdapter) {
        BackgroundExecutor.remove(this)
        BackgroundExecutor.post(this)
    }

    override fun run() {
        val round = owner ?: return

        if (SdkCore.runWhenReady(this)) {
            return
        }

        if (requestBuilder.isActive()) {
            return
        }

        for (unit in round.units) {
            val state = unit.loadState
            if (state == 2) {
                return
            }
            // A unit is due when its state is below 4 and expiresAt has passed. Due loadable units
            // only raise the waterfall's best price, others go through their adapter, and units
            // with no adapter are skipped.
            if (!(state < 4 && unit.expiresAt < System.currentTimeMillis())) {
                // not due: skipped
            } else if (unit.canLoad()) {
                val price = unit.getCpm()
                owner?.waterfall?.raiseBestPrice(price)
            } else {
                val adapter = AdapterRegistry.getAdapter(unit.getName()) ?: continue
                if (!initUnit(round, unit, adapter)) return
            }
        }
        if (this == round.bidTask) {
            round.bidTask = null
            round.waterfall.refreshWaterfall()
        } else {
            // not the round's current task: nothing to clear
        }
    }

    // Returns true when the next unit should be checked, false when this run ends.
    private fun initUnit(round: BidRoundController, unit: AdController, adapter: NetworkAdapter): Boolean {
        // An initialized adapter gets a request with the waterfall's best price as floor and the
        // builder's sessionId as requestId, and then the run waits. Adapters in state 1 or 2 are
        // initialized with this task as listener. Other states and exceptions record an error and
        // move on to the next unit.
        try {
            if (adapter.isInitialized) {
                unit.bindHost(owner)
                val bidFloor = round.waterfall.bestPrice
                requestBuilder.bidFloor = bidFloor
                requestBuilder.start(unit)
                unit.requestId = requestBuilder.sessionId
                unit.onBeforeRequest(requestBuilder)
                return false
            }
            if (adapter.state != 2 && adapter.state != 1) {
                unit.errorText = adapter.errorMessage
                    ?: describeInitState(adapter.state)
                return true
            }
            unit.errorText = "Initialize"
            unit.loadState = 1
            adapter.initialize(this)
            return false
        } catch (e: Throwable) {
            val message = e.toString()
            round.logWarning(message, unit)
            unit.scheduleRetry(360000L, message)
            return true
        } finally {
            round.onUnitChanged(unit)
        }
    }
}
