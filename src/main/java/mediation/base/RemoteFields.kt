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
     * The placement id of a format (1 banner, 2 interstitial, 4 rewarded, 8 native).
     * With plainFallback, a missing bidding id falls back to the plain one.
     */
    fun fetch(format: Int, size: AdSize?, bidding: Boolean, plainFallback: Boolean): String {
        val name = when (format) {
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
        val key = if (bidding) "bid_$name" else name
        var value = optString(key)
        if (value.isEmpty() && bidding && plainFallback) {
            value = optString(name)
        }
        return value
    }
}
