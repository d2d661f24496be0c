package mediation

import android.content.Context
import android.util.Log
import ads.core2.AdFormat
import ads.core2.AdSize
import androidx.activity.AdapterRegistry
import app.ads3.SdkCore
import app.util.describeInitState
import executor.BackgroundExecutor
import mediation.base.AdBase
import mediation.base.AdInstance
import mediation.base.FormatException
import mediation.base.InitListener
import mediation.base.NetworkAdapter

/**
 * Walks the price-ordered waterfall slots one at a time. A slot's agent is created through its
 * network adapter and replaces the slot. The first agent that loads ends the walk; a failed or
 * timed-out one moves it to the next slot. When the walk ends the owner settles the round.
 * position == units.size means no walk is running.
 */
class WaterfallHandler(
    val type: AdFormat,
    val units: Array<AdBase>,
    val rank: Int,
    val owner: AdWaterfall
) : AdHost, AgentLoadListener, InitListener {

    private val slots = units.copyOf()
    var position = units.size
    val loadTimeout = UnitTimeout()
    private var pendingInit: NetworkAdapter? = null

    override val context: Context
        get() = owner.context ?: SdkCore.contextService.getApplication()

    override val adSize: AdSize?
        get() = owner.getAdSize()

    override val adType: AdFormat
        get() = type

    fun load(owner: AdWaterfall) {
        if (position < units.size) return
        position = 0
        loadNext()
    }

    private fun loadNext() {
        while (position < units.size) {
            val unit = units[position]
            if (unit is AdInstance) {
                if (unit.isCached()) {
                    onAgentReady(unit)
                    return
                }
                if (unit.expiresAt > System.currentTimeMillis()) {
                    position++
                    continue
                }
                unit.setLoadListener(this)
                loadTimeout.start(unit)
                return
            }
            val adapter = AdapterRegistry.getAdapter(unit.getName())
            if (adapter == null || adapter.state == 4 || adapter.state == 5) {
                unit.scheduleRetry(0, adapter?.errorMessage ?: describeInitState(adapter?.state ?: 5))
                position++
                continue
            }
            if (!adapter.isInitialized) {
                // Waits for the adapter; the walk goes on from onInitFinished.
                pendingInit = adapter
                adapter.initialize(this)
                if (adapter.state != 2 && pendingInit == adapter) {
                    pendingInit = null
                    BackgroundExecutor.post { loadNext() }
                }
                return
            }
            try {
                val agent = when (type) {
                    AdFormat.Banner -> adapter.initBanner(unit.netInfo, adSize ?: AdSize.BANNER)
                    AdFormat.Interstitial -> adapter.initInterstitial(unit.netInfo)
                    AdFormat.Rewarded -> adapter.initRewarded(unit.netInfo)
                    else -> throw FormatException(0)
                }
                agent.attach(this, unit.getCpm(), unit.netInfo)
                units[position] = agent
            } catch (e: Throwable) {
                logWarning("Create agent failed: $e", unit)
                unit.scheduleRetry(0, e.toString())
                position++
            }
        }
        owner.refreshWaterfall()
    }

    override fun onInitFinished(adapter: NetworkAdapter) {
        if (pendingInit == adapter) {
            pendingInit = null
            BackgroundExecutor.post { loadNext() }
        }
    }

    override fun onAgentReady(instance: AdInstance) {
        if (position >= units.size || units[position] != instance) return
        loadTimeout.cancel()
        owner.raiseBestPrice(instance.getCpm())
        position = units.size
        owner.refreshWaterfall()
    }

    override fun onAgentFailed(instance: AdInstance) {
        if (position >= units.size || units[position] != instance) return
        loadTimeout.cancel()
        position++
        BackgroundExecutor.post { loadNext() }
    }

    /**
     * The loaded agent with the highest price; on equal price the earlier slot.
     */
    fun bestReadyAgent(): AdInstance? {
        var best: AdInstance? = null
        for (unit in units) {
            if (unit is AdInstance && unit.isCached() && (best == null || best.getCpm() < unit.getCpm())) {
                best = unit
            }
        }
        return best
    }

    /**
     * The agent at index was taken for showing: its slot goes back to the network entry, so the
     * next walk creates a new agent.
     */
    fun freeAgentAt(index: Int) {
        (units[index] as? AdInstance)?.setLoadListener(null)
        units[index] = slots[index]
    }

    fun trace(message: String, agent: AdBase) {
        logDebug(message, agent)
    }

    override fun logWarning(message: String, unit: AdBase) {
        Log.println(Log.WARN, "Mediation", "${owner.typeName} [${unit.getName()}] $message")
    }

    override fun logDebug(message: String, unit: AdBase) {
        Log.d("Mediation", "${owner.typeName} [${unit.getName()}] $message")
    }

    override fun onUnitChanged(unit: AdBase) {
        owner.onUnitChanged(unit, 0)
    }
}
