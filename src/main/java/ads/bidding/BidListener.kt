package ads.bidding

import org.json.JSONObject

/**
 * The callback that receives the bid result.
 */
interface BidListener {

    /**
     * Called when the bid succeeds.
     *
     * @param json The bid response body.
     */
    fun onBidResponse(json: JSONObject)

    /**
     * Called when the bid fails.
     *
     * @param bidError The bid error.
     */
    fun onBidError(bidError: BidError)
}
