/*
 * Holds one remote network entry that Gson fills from the fields net, label, settings and lvl, and
 * exposes it through the mediation.base.NetworkInfo properties. identifier joins net and label.
 * Equality and hashing use the same two fields, so entries with equal net and label match as keys.
 */
package mediation

import com.google.gson.annotations.SerializedName
import mediation.base.RemoteFields

import org.json.JSONException

class NetworkInfo(
    @field:SerializedName("net")
    private var net: String = "",

    @field:SerializedName("label")
    private var label: String = "",

    @field:SerializedName("settings")
    private var settings: String = ""
) : mediation.base.NetworkInfo {

    @field:SerializedName("lvl")
    private var lvl = 0

    fun labelName(): String {
        return label
    }

    fun identifier(): String {
        // Example: net "Net" with label "A" gives "Net_A"; an empty label gives just "Net".
        return if (label.isEmpty()) net else "${net}_$label"
    }

    @Throws(JSONException::class)
    fun readSettings(): RemoteFields {
        return RemoteFields(settings)
    }

    fun level(): Int {
        return lvl
    }

    fun networkName(): String {
        return net
    }

    override val priority: Int
        get() = lvl
    override val adUnit: String
        get() = identifier()
    override val networkConfig: RemoteFields
        get() = readSettings()
    override val version: String
        get() = label
    override val networkName: String
        get() = net

    /**
     * A network whose settings cannot be prepared gets no adapter, so no unit is made for it.
     */
    fun disable() {
        net = ""
    }

    override fun equals(other: Any?): Boolean {
        if (other is NetworkInfo) {
            if (net == other.networkName() && label == other.labelName()) return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = net.hashCode()
        result = 31 * result + label.hashCode()
        return result
    }

    override fun toString(): String {
        return identifier()
    }
}
