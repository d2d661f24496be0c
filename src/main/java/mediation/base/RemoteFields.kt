package mediation.base

import ads.core2.AdSize
import org.json.JSONObject

/**
 * A network's "settings" JSON from the remote config. Placement ids are keyed by format:
 * "banner", "leader" (728x90), "mrec" (300x250), "inter", "reward", "native", with a "bid_" prefix
 * for bidding placements.
 */
class RemoteFields(settings: String = "") : JSONObject(settings.ifEmpty { "{}" }) {

    /**
     * The placement id of format id (1 banner, 2 interstitial, 4 rewarded, 8 native).
     * With loyal, a missing bidding id falls back to the plain one.
     */
    fun fetch(id: Int, size: AdSize?, bidding: Boolean, loyal: Boolean): String {
        val format = when (id) {
            1 -> when (size?.findLargestFitting()) {
                AdSize.MEDIUM_RECTANGLE -> "mrec"
                AdSize.LEADERBOARD -> "leader"
                else -> "banner"
            }
            2 -> "inter"
            4 -> "reward"
            8 -> "native"
            else -> return ""
        }
        val key = if (bidding) "bid_$format" else format
        var value = optString(key)
        if (value.isEmpty() && bidding && loyal) {
            value = optString(format)
        }
        return value
    }
}
