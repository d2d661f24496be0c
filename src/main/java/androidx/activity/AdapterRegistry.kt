package androidx.activity

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import mediation.base.AdInstance
import mediation.base.NetworkAdapter

/**
 * The SDK's adapter registry, despite its package: the networks whose adapters the app has, the
 * adapters found for them, and the networks whose init is locked.
 */
object AdapterRegistry {

    @JvmField
    var adapters: HashMap<String, NetworkAdapter>? = null

    @JvmField
    var lockedNetworks: MutableList<String>? = null

    @JvmStatic
    fun networkNames(): Array<String> = arrayOf("AdMob", "IronSource", "AdColony", "InMobi", "Vungle", "SuperAwesome", "Kidoz")

    @JvmStatic
    fun getAdapter(net: String): NetworkAdapter? = adapters?.get(net)

    /**
     * AdMob paid event: the value in micros is reported as revenue of one impression.
     */
    @JvmStatic
    fun reportAdMobRevenue(agent: AdInstance, value: AdValue) = agent.reportRevenue(value.precisionType, value.valueMicros / 1_000_000.0)

    /**
     * AdMob load error: GMA's no fill (3), network (2) and invalid request (1) codes become the SDK's
     * 3, 2 and 6; the rest 0 (internal).
     */
    @JvmStatic
    fun reportAdMobLoadError(agent: AdInstance, error: LoadAdError) {
        agent.postLoadFailure(adMobErrorCode(error), error.message, -1f)
    }

    @JvmStatic
    fun adMobErrorCode(error: LoadAdError) = when (error.code) {
        3 -> 3
        2 -> 2
        1 -> 6
        else -> 0
    }
}
