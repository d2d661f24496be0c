package mediation.base

import android.os.SystemClock
import mediation.AdHost

/**
 * Common base of waterfall slots, agents and bidders: one network entry with a load state.
 * loadState: 0 loaded, 1 pending, 2 loading, 3 failed, 4 canceled or timed out.
 */
abstract class AdBase(var netInfo: NetworkInfo) {

    var host: AdHost? = null
        private set
    var loadState = 1
    var errorText = ""
    var adType = 0

    /**
     * Until this time a failed unit is not loaded again; for a bidder it is also the bid's expiry.
     */
    @JvmField var expiresAt = 0L
    private var startedAt = 0L

    fun bindHost(newHost: AdHost?) {
        host = newHost
    }

    open fun getCpm(): Double = 0.0

    fun getName(): String = netInfo.networkName

    open fun getAdUnit(): String = netInfo.adUnit

    open fun getSdkVersion(): String = ""

    /**
     * The network's id of the creative this unit holds, if the network gives one.
     */
    open fun getCreativeId(): String? = null

    /**
     * Starts loading: the state becomes 2 and the load time counts from here.
     */
    open fun startLoading() {
        loadState = 2
        startedAt = SystemClock.elapsedRealtime()
    }

    open fun onLoadTimeout() {
        loadState = 4
    }

    fun elapsedMs(): Long = SystemClock.elapsedRealtime() - startedAt

    fun scheduleRetry(delayMs: Long, message: String) {
        loadState = 3
        errorText = message
        expiresAt = System.currentTimeMillis() + delayMs
    }

    /**
     * The names shown for the ad unit and for the SDK that serves it; a mediating network names the one it picked.
     */
    open fun getAdapterName(): String = getAdUnit()

    open fun getSdkName(): String = getName()
}
