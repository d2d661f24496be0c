package mediation

import json.JsonField
import mediation.NetworkData
import mediation.NetworkSettings

import org.json.JSONException

/**
 * Describes one remote network entry read from JSON.
 */
class NetworkInfo(
    @field:JsonField("net")
    private var net: String = "",

    @field:JsonField("label")
    private var label: String = "",

    @field:JsonField("settings")
    private var settings: String = ""
) : NetworkData {

    @field:JsonField("lvl")
    private var lvl = 0

    override fun labelName(): String {
        return label
    }

    /**
     * Yields the network name alone, or name and label joined by an underscore.
     */
    override fun identifier(): String {
        return if (label.isEmpty()) net else "${net}_$label"
    }

    @Throws(JSONException::class)
    override fun readSettings(): NetworkSettings {
        return NetworkSettings(settings)
    }

    override fun level(): Int {
        return lvl
    }

    override fun networkName(): String {
        return net
    }

    /**
     * Identity is network name and label only; settings and level are ignored.
     */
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
