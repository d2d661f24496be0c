/*
 * Builds an OpenRTB bid request for one InMobi placement, sends it, and later turns the returned
 * markup into an ad instance. onBeforeRequest first gets an InMobi bid token using the privacy map
 * from buildPrivacyMap and stops if the token is missing. It then writes a single impression, the
 * app with its publisher, and the user into one JSONStringer stream that the builder supplies. It
 * posts the result to an endpoint that metadata can override. The token travels as user.buyeruid,
 * and createAgent depends on the bidResponse that the request produces.
 */
package ads.inmobi

import app.ads3.SdkCore
import ads.bidding.AdController
import auction.BidRequestBuilder
import ads.core2.AdSize
import com.inmobi.sdk.InMobiSdk
import mediation.base.AdInstance
import mediation.base.NetworkInfo
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONStringer
import mediation.base.FormatException

/**
 * placementId becomes the impression id string, accountId becomes app.publisher.id, and adSize
 * decides whether the native request asks for a video asset.
 */
class OrtbBidRequest(type: Int, data: NetworkInfo,
                              val placementId: Long, val accountId: String,
                              val adSize: AdSize?
) : AdController(type, data) {
    val isNative = true
    override fun writeExtras(args: JSONObject) {
        // Runs before super.writeExtras, so these request fields are written into args ahead of
        // the superclass's extras.
        putRequestInfo(args)
        super.writeExtras(args)
    }

    @Throws(JSONException::class)
    override fun onBeforeRequest(builder: BidRequestBuilder) {
        // This may be null if reading consent threw; it is passed to getToken unchanged.
        val privacyMap = buildPrivacyMap(SdkCore.privacyConsent)
        val token = InMobiSdk.getToken(privacyMap, null)
        // Without a token nothing is sent; the request fails with no code and sits out six minutes.
        if (token.isNullOrEmpty()) {
            onRequestFailed(
                "Bid token is empty")
            return
        }
        // req is one streaming writer, so the keys must be written in document order: the
        // impression fields between writeImpression and endImpression, then app, then user, then
        // the closing endObject.
        val req = builder.buildBidRequest(1)
        builder.writeImpression(placementId.toString(), null,
            null, req)
        if (!isNative && adType != 8) {
            if (adSize == null) { // interstitial
                val video = req.key("instl").value(1L)
                    .key("video").`object`()
                builder.writeScreen(video)
                video.key("mimes").array().value("video/mp4").endArray().key("minduration").value(0L)
                    .key("maxduration").value(60L).key("protocols").array().value(2L)
                    .value(3L).value(5L).value(6L).endArray().key("skip").value(1L)
                    .key("skipmin").value(6L).key("skipafter").value(5L)
                    .key("startdelay").value(0L).key("pos").value(1L)
                    .key("api").array()
                    .value(1L).value(2L).value(3L).value(4L).value(5L).value(7L).endArray()
                video.endObject()
            } else { // banner
                val banner = req.key("instl").value(0L)
                    .key("banner").`object`()
                builder.writeFormat(adSize, banner)
                banner.key("api").array().value(3L).value(5L).endArray()
                banner.endObject()
            }
        } else { // native
            // instl 0 marks a non-interstitial impression; ext is the same stringer as req.
            val ext = req.key("instl").value(0L)
            val nat = ext.key("native").`object`()
            // A null size or a height above 120 adds the video asset. For example, a 300x250 size
            // gets video and a 320x50 size does not.
            val hasVideo = adSize == null || adSize.height > 120
            // Under OpenRTB Native the request is a JSON-encoded string, so a separate
            // JSONStringer is built and serialized into this value.
            nat.key("request").value(JSONStringer()
                .`object`()
                .key("native").`object`()
                .key("ver").value("1.2")
                .key("context").value(2)
                .key("contextsubtype").value(20)
                .key("plcmttype").value(11) // feed
                .key("plcmtcnt").value(1) // single ad
                .key("aurlsupport").value(0)
                .key("privacy").value(1)
                .key("eventtrackers").array()
                .`object`() // impression
                .key("event").value(1)
                .key("methods").array()
                // 1 = img // 2 = js
                .value(1).value(2).endArray()
                .endObject()
                .`object`() // viewability
                .key("event").value(2)
                .key("methods").array()
                // 1 = img
                .value(1).endArray()
                .endObject()
                .endArray()
                .key("assets").array()
                .`object`() // 1 = headline
                .key("id").value(1)
                .key("required").value(0)
                .key("title").`object`()
                .key("len").value(140)
                .endObject()
                .endObject()
                .`object`() // 2 = icon
                .key("id").value(2)
                .key("required").value(0)
                .key("img").`object`()
                .key("type").value(1)
                .key("hmin").value(50)
                .key("wmin").value(50)
                .endObject()
                .endObject()
                .`object`() // 3 = main image
                .key("id").value(3)
                .key("required").value(0)
                .key("img").`object`()
                .key("type").value(3)
                .key("hmin").value(627) // img.h
                .key("wmin").value(1115) // img.w
                .endObject()
                .endObject()
                .`object`() // 4 = brand
                .key("id").value(4)
                .key("required").value(0)
                .key("data").`object`()
                .key("type").value(1)
                .key("len").value(25) // brand
                .endObject()
                .endObject()
                .`object`() // 5 = desc
                .key("id").value(5)
                .key("required").value(0)
                .key("data").`object`()
                .key("type").value(2)
                .key("len").value(140) // desc
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(6)
                .key("required").value(0)
                .key("data").`object`()
                .key("type").value(3)
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(7)
                .key("required").value(0)
                .key("data").`object`()
                .key("type").value(4)
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(8)
                .key("required").value(0)
                .key("data").`object`()
                .key("type").value(6)
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(9)
                .key("required").value(0)
                .key("data").`object`()
                .key("type").value(11)
                .key("len").value(25)
                .endObject()
                .endObject()
                .`object`()
                .key("id").value(10)
                .key("required").value(0)
                .key("data").`object`()
                .key("type").value(12)
                .key("len").value(25)
                .endObject()
                .endObject().apply {
                    // apply always hands back the same stringer, so endArray closes the assets
                    // array whether or not asset 11 was added.
                    if (hasVideo) this
                        .`object`() // 11 = video
                        .key("id").value(11)
                        .key("required").value(0)
                        .key("video").`object`()
                        .key("mimes").array().value("video/mp4").endArray()
                        .key("minduration").value(5)
                        .key("maxduration").value(60)
                        .key("protocols").array().value(2).value(3).value(5).value(6)
                        .endArray()
                        .endObject()
                        .endObject()
                }.endArray()
                .endObject().endObject()
                .toString()).key("ver").value("1.2")
            // ext, nat and req all write to the same stream, so api lands inside the native object
            // after its ver. The endObject on the next line closes that native object.
            ext.key("api").array().value(3).value(5).endArray()
            ext.endObject()
        }
        builder.endImpression(req)
        val app = req.key("app").`object`()
        // The publisher object is written into app before writeApp runs, so publisher comes first
        // and writeApp's fields follow it inside app.
        builder.writeApp(app.key("publisher")
            .`object`().key("id").value(accountId).endObject())
        app.endObject()
        val user = req.key("user").`object`()
        builder.writeUser(user)
        // The bid token from getToken travels as buyeruid, after whatever writeUser wrote.
        user.key("buyeruid").value(token)
        user.endObject()
        // This closes the top-level object that buildBidRequest opened, which yields the complete
        // request JSON.
        val bid = req.endObject().toString()
        // The metadata value inmobi_bid_url replaces the default endpoint; when it is null,
        // API_INMOBI is used.
        sendRequest(SdkCore.getMetadata("inmobi_bid_url") ?: API_INMOBI, bid)
    }

    override fun createAgent(): AdInstance {
        // This requires a bid response that carries markup; otherwise the !! throws a
        // NullPointerException before any format check.
        val adMarkup = bidResponse?.adMarkup!!
        // Only adType 1 produces an agent, a NativeAgent built from the placement and the markup.
        // Every other type reaches the FormatException below.
        if (adType == 1 && isNative) {
            return NativeAgent(placementId, adMarkup)
        }
        throw FormatException(0)
    }

    companion object {
        private const val API_INMOBI = "https://api.w.inmobi.com/ortb"
    }
}
