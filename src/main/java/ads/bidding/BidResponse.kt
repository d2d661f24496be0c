/*
 * Keeps one bid's ids, price and markup, and turns a notice URL template from the bid JSON into a
 * concrete URL by substituting auction macros. Only the first successful buildNoticeUrl call
 * yields a URL: it clears available, so every later call returns null.
 */
package ads.bidding

import app.ads3.SdkCore
import org.json.JSONObject

class BidResponse(
        val bidJson: JSONObject?,
        val seatId: String,
        val bidId: String,
        currency: String,
        val price: Double,
        val adMarkup: String,
) {
    /**
     * With no JSON, buildNoticeUrl always returns null for this bid.
     */
    constructor(price: Double) : this(null, "", "", "", price, "")

    var available = true

    fun buildNoticeUrl(type: String, clearingPrice: Double, minToWin: Double, loss: Int):
            String? {
        if (!available) return null
        // type is the JSON key of the template; a missing or empty value returns null without
        // clearing available.
        val notice = bidJson?.optString(type).takeIf {
            !it.isNullOrEmpty()
        } ?: return null
        // Only one notice is built per bid
        available = false
        val auctionId: String = bidJson?.optString("impid") ?: ""
        val adId: String = bidJson?.optString("adid") ?: ""
        val creativeId: String = bidJson?.optString("id") ?: ""

        // Filled with USD regardless of the currency argument, which is not stored.
        val currencyStr = "USD"
        val priceStr = SdkCore.decimalFormat.format(clearingPrice)
        val mbrString = SdkCore.decimalFormat.format(minToWin / price)
        val minToWinStr = SdkCore.decimalFormat.format(minToWin)

        return notice
                .replace("\${AUCTION_ID}", auctionId)
                .replace("\${AUCTION_BID_ID}", bidId)
                .replace("\${AUCTION_SEAT_ID}", seatId)
                .replace("\${AUCTION_CURRENCY}", currencyStr)
                .replace("\${AUCTION_PRICE}", priceStr)
                .replace("\${AUCTION_MIN_TO_WIN}", minToWinStr)
                .replace("\${AUCTION_AD_ID}", adId)
                .replace("\${AUCTION_IMP_ID}", creativeId)
                .replace("\${AUCTION_LOSS}", loss.toString())
                .replace("\${AUCTION_MBR}", if (price < 0.00001) "1" else mbrString)
    }


}
