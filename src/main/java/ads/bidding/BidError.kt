/*
 * Mutable error code and message for a failed bid; json is not stored.
 */
package ads.bidding

import org.json.JSONObject

class BidError(
        var code: Int,
        var message: String,
        json: JSONObject?,
)
