/*
 * Carries an auction's loss code and price; network is not stored.
 */
package ads.bidding

class AuctionEntry(
        val lossCode: Int,
        val price: Double,
        network: String,
)
