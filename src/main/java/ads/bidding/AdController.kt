package ads.bidding

import androidx.activity.AdapterRegistry
import app.ads3.HttpRequestTask
import auction.BidRequestBuilder
import auction.BidRoundController
import mediation.AdHost
import mediation.AgentLoadListener
import mediation.base.AdBase
import mediation.base.AdInstance
import mediation.base.NetworkInfo
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * One network's bid in a bidding round: the request, the bid with its price, the win and loss
 * notices, and the agent that loads the winning ad. A response or a failure hands the round on.
 */
abstract class AdController(format: Int, network: NetworkInfo) : AdBase(network), AgentLoadListener, BidListener {

    var agent: AdInstance? = null
    @JvmField var bidResponse: BidResponse? = null
    var requestId = ""

    init {
        adType = format
    }

    /**
     * Sends the bid request; the builder is the request timeout and writes the bid JSON.
     */
    abstract fun onBeforeRequest(builder: BidRequestBuilder)

    abstract fun createAgent(): AdInstance

    /**
     * A bid is held and not failed.
     */
    open fun canLoad(): Boolean = bidResponse != null && loadState == 0

    override fun getCpm(): Double = bidResponse?.price ?: 0.0

    fun bindAgent(agent: AdInstance, host: AdHost) {
        this.agent = agent
        agent.attach(host, getCpm(), netInfo)
    }

    /**
     * The agent is handed over for showing and no longer reports its load to this unit.
     */
    fun detachAgent(agent: AdInstance, host: AdHost) {
        if (agent.loadListener == this) {
            agent.setLoadListener(null)
        }
        agent.bindHost(host)
    }

    fun sendRequest(url: String, body: String) {
        HttpRequestTask(Request.Builder().url(url).post(body.toRequestBody()), this, null).enqueue()
    }

    override fun onBidResponse(json: JSONObject) {
        onResponse(json)
    }

    override fun onBidError(bidError: BidError) {
        onRequestFailed("${bidError.message} Code: ${bidError.code}")
    }

    /**
     * Reads the first bid of an OpenRTB response into bidResponse (null when there is none).
     */
    fun parseResponse(json: JSONObject) {
        val seat = json.optJSONArray("seatbid")?.optJSONObject(0)
        val bid = seat?.optJSONArray("bid")?.optJSONObject(0)
        bidResponse = if (bid == null) null else BidResponse(
            bid, seat.optString("seat"), json.optString("bidid", json.optString("id")),
            json.optString("cur", "USD"), bid.optDouble("price", 0.0), bid.optString("adm")
        )
    }

    open fun onResponse(json: JSONObject) {
        parseResponse(json)
        if (bidResponse == null) {
            onRequestFailed("No bid")
            return
        }
        loadState = 0
        (host as? BidRoundController)?.onBidFinished(this)
    }

    open fun onRequestFailed(message: String) {
        scheduleRetry(360000L, message)
        (host as? BidRoundController)?.onBidFinished(this)
    }

    /**
     * The request timed out: the unit sits out this round.
     */
    override fun onLoadTimeout() {
        super.onLoadTimeout()
        errorText = "Request timeout"
        (host as? BidRoundController)?.onBidFinished(this)
    }

    /**
     * Sends the loss notice with the winner's price and the loss code, and drops the bid.
     */
    open fun notifyLoss(entry: AuctionEntry) {
        val url = bidResponse?.buildNoticeUrl("lurl", entry.price, entry.price, entry.lossCode)
        bidResponse = null
        if (url != null) {
            HttpRequestTask(Request.Builder().url(url), null, null).enqueue()
        }
    }

    /**
     * The winner's agent timed out; this unit keeps listening for its late result.
     */
    open fun onReady() {
        log("Wait for the late load")
    }

    override fun onAgentReady(instance: AdInstance) {
        host?.onUnitChanged(this)
    }

    override fun onAgentFailed(instance: AdInstance) {
        scheduleRetry(360000L, instance.errorText)
    }

    /**
     * A cross-mediation entry asks whether this bidder serves its network.
     */
    open fun acceptNetwork(network: NetworkInfo, name: String): Boolean = false

    fun log(message: String) {
        host?.logDebug(message, this)
    }

    /**
     * Where the price comes from (1 the network's own revenue, 2 an estimate), and the estimate used when the
     * network gives none.
     */
    @JvmField
    var priceAccuracy = 0
    @JvmField
    var fallbackCpm = 0.0

    /**
     * A bid made by the network's SDK is held: the round goes on.
     */
    fun onLoaded() {
        loadState = 0
        (host as? BidRoundController)?.onBidFinished(this)
    }

    /**
     * Extra fields a bidder adds to a JSON report of its request.
     */
    open fun writeExtras(args: JSONObject) {}

    fun putRequestInfo(args: JSONObject) {
        args.put("request_id", requestId)
    }

    object PriceCalculator {
        /**
         * A network's configured price for a format (1 banner, 2 interstitial, 4 rewarded): its highest floor.
         */
        @JvmStatic
        fun getNetworkCpm(format: Int, net: String): Double {
            val index = when (format) {
                1 -> 0
                2 -> 1
                4 -> 2
                else -> return 0.0
            }
            return AdapterRegistry.getAdapter(net)?.adTypeECPM?.get(index)?.toDouble() ?: 0.0
        }
    }
}
