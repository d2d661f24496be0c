package androidx.activity

import mediation.base.NetworkAdapter

/**
 * The SDK's adapter registry, despite its package: the networks whose adapters the app has, the
 * adapters found for them, and the networks whose init is locked.
 */
object m_2 {

    @JvmField
    var w0: HashMap<String, NetworkAdapter>? = null

    @JvmField
    var x0: MutableList<String>? = null

    @JvmStatic
    fun V(): Array<String> = arrayOf("AdMob", "IronSource", "AdColony", "InMobi", "Vungle", "SuperAwesome", "Kidoz")

    @JvmStatic
    fun Y(net: String): NetworkAdapter? = w0?.get(net)
}
