/*
 * Runs the bidding stage of an AdWaterfall for one ad format, acting as host for the bidding units
 * and as load listener for the winner's agent. After a winner is picked, sendWinNotice fires the
 * win notice URL and then runUnit loads that unit's agent, with loadTimeout shared between runUnit
 * and the ready and failed callbacks. Success sends loss notices and calls waterfall.onLoaded.
 * Failure either restores a ready unit or schedules a retry, then tells the waterfall to load
 * again.
 */
package auction

import android.content.Context
import android.util.Log

import ads.core2.AdFormat
import ads.core2.AdSize

import ads.bidding.AdController
import ads.bidding.AuctionEntry
import ads.bidding.BidError
import ads.bidding.BidListener

import app.ads3.HttpRequestTask
import app.ads3.SdkCore

import executor.BackgroundExecutor

import okhttp3.Request

import mediation.AdWaterfall
import mediation.UnitTimeout
import mediation.AdHost
import mediation.AgentLoadListener

import mediation.base.AdBase
import mediation.base.AdInstance

import org.json.JSONObject

class BidRoundController(
    val type: AdFormat,
    val units: Array<AdController>,
    val waterfall: AdWaterfall) : AdHost, AgentLoadListener {

    var loadTimeout = UnitTimeout()
    var bidTask: BidTask? = null

    val logTag: String
        get() = waterfall.typeName + " Bidding"

    override val context: Context
        get() = waterfall.context ?: SdkCore.contextService.getApplication()

    override val adSize: AdSize?
        get() = waterfall.getAdSize()

    override val adType: AdFormat
        get() = type

    override fun onUnitChanged(unit: AdBase) {
        waterfall.onUnitChanged(unit, 1)
    }

    /**
     * Cancels the timeout and detaches the listener first, so this round gets no more callbacks
     * from the agent.
     */
    override fun onAgentReady(agent: AdInstance) {
        loadTimeout.cancel()
        agent.setLoadListener(null)

        val unit = units.find { it.agent == agent }
        if (unit != null) {
            sendLossNotices(unit, AuctionEntry(102, unit.getCpm(), unit.getName()))
        }

        waterfall.onLoaded()
    }

    override fun onAgentFailed(agent: AdInstance) {
        loadTimeout.cancel()
        agent.setLoadListener(null)

        val unit = units.find { it.agent == agent }
        if (unit != null) {
            // With loadState 4 the unit is reattached as listener and made ready again; otherwise
            // it is retried after 360000 ms, six minutes.
            if (agent.loadState == 4) {
                agent.setLoadListener(unit)
                unit.onReady()
            } else {
                unit.scheduleRetry(
                    360000L,
                    agent.errorText
                )
            }
        }
        waterfall.loadAds()
    }

    override fun logDebug(message: String, unit: AdBase) {
    }

    /**
     * Removing the task before posting it keeps a single queued run; the pending request is
     * cancelled only when it belongs to this unit.
     */
    fun onBidFinished(unit: AdController) {
        onUnitChanged(unit)

        val task = bidTask
        if (task != null) {
            BackgroundExecutor.remove(task)
            if (task.requestBuilder.isSameUnit(unit)) {
                task.requestBuilder.cancel()
            } else {
                // another unit's request: nothing to cancel
            }
            BackgroundExecutor.post(task)
        }
    }

    override fun logWarning(message: String, unit: AdBase) {
        Log.println(Log.WARN, "CAS.AI", "$logTag [${unit.getName()}] $message")
    }

    /**
     * Clears the last round before a new bidding task: units whose request timed out may bid again.
     */
    fun resetAuction() {
        for (unit in units) {
            if (unit.loadState == 4) {
                unit.loadState = 1
            }
        }
    }

    fun findBestUnit(): AdController? {
        var bestUnit: AdController? = null
        for (unit in units) {
            if (!unit.canLoad()) continue

            // Keeps the highest CPM among loadable units, with ties going to the later unit: CPMs
            // 1.2, 1.5, 1.5 pick the third; the result is null when no unit can load.
            if (bestUnit == null || !(bestUnit.getCpm() > unit.getCpm())) {
                bestUnit = unit
            }
        }
        return bestUnit
    }

    fun sendLossNotices(bestUnit: AdController?, entry: AuctionEntry) {
        SdkCore.decimalFormat.format(entry.price)
        // Every loadable unit except bestUnit is notified, and an exception from one unit is
        // logged without stopping the rest.
        for (unit in units) {
            try {
                if (unit == bestUnit) continue
                if (unit.canLoad()) {
                    unit.notifyLoss(entry)
                }
            } catch (e: Throwable) {
                logWarning("Send Loss notice failed: $e", unit)
            }
        }
    }

    fun sendWinNotice(bestUnit: AdController, price: Double) {
        var winPrice = price
        // Raises winPrice to the highest CPM strictly below the winner's: price 0, winner 3.0 and
        // others 2.0 and 3.5 give 2.0.
        for (unit in units) {
            if (unit == bestUnit) continue
            if (winPrice < unit.getCpm() && unit.getCpm() < bestUnit.getCpm()) {
                winPrice = unit.getCpm()
            }
        }
        // With no lower bid, the price is 80% of the winner's CPM, so a 2.5 winner pays 2.0.
        if (winPrice < 0.0001) {
            // Default markup
            winPrice = bestUnit.getCpm() * 0.8
        }

        val unit = bestUnit
        val winListener = object : BidListener {
            override fun onBidResponse(response: JSONObject) {
                runUnit(this@BidRoundController, unit)
            }

            override fun onBidError(error: BidError) {
                logWarning("Failed Win notice: " + error.message + " Code: " + error.code, unit)
                runUnit(this@BidRoundController, unit)
            }
        }

        // The unit is run whichever listener method the notice calls, and also when it has no bid
        // or no nurl URL.
        val bid = unit.bidResponse
        if (bid == null) {
            logWarning("Failed Win notice: Bid is null Code: 0", unit)
            runUnit(this, unit)
        } else {
            val url = bid.buildNoticeUrl("nurl", winPrice, winPrice, 0)
            if (url != null) {
                val request = Request.Builder()
                request.url(url)
                HttpRequestTask(request, winListener, null).enqueue()
            } else {
                winListener.onBidResponse(JSONObject())
            }
        }
    }

}

/**
 * Reuses or creates the unit's agent and makes the round its listener; a cached agent completes at
 * once through onAgentReady, and an agent in loadState 2 gets no new load. Any exception,
 * including one from createAgent, cancels the timeout, retries the unit in 360000 ms and restarts
 * the waterfall.
 */
fun runUnit(round: BidRoundController, unit: AdController) {
    try {
        val content = unit.agent ?: unit.createAgent()
        unit.bindAgent(content, round)
        content.setLoadListener(round)

        if (content.loadState == 2) {
            // already loading: nothing to start
        } else if (content.isCached()) {
            round.onAgentReady(content)
        } else {
            round.loadTimeout.start(content)
        }
    } catch (e: Throwable) {
        round.logWarning("Load content failed: $e", unit)
        round.loadTimeout.cancel()
        unit.scheduleRetry(360000L, e.toString())
        round.waterfall.onUnitChanged(unit, 1)
        round.waterfall.loadAds()
    }
}
