/*
 * Writes an OpenRTB-style bid request with JSONStringer. buildBidRequest emits the top-level id,
 * device, regs, currency and timing fields and returns with the root object still open. The write
 * methods append app, user, screen, format and impression sections into whichever object the
 * caller has opened. writeImpression opens the imp array and must be paired with endImpression.
 * One random sessionId per builder serves as both the request id and the impression id, and
 * bidFloor is read when the impression is written.
 */
package auction

import android.content.Context
import android.os.Build

import ads.core2.AdSize
import ads.core2.SdkHolder

import app.ads3.SdkCore
import app.util.AdHelper.Companion.logError
import com.vungle.warren.utility.SdkHelpers

import mediation.UnitTimeout

import org.json.JSONStringer

import java.util.Calendar
import java.util.Locale
import java.util.UUID

import kotlin.math.roundToInt

class BidRequestBuilder(val context: Context) : UnitTimeout() {

    var bidFloor = 0.0
    val sessionId: String = UUID.randomUUID().toString()

    /**
     * Writes into the object the caller has opened; the store URL is derived from the package
     * name, and name and ver are left out when unknown.
     */
    fun writeApp(json: JSONStringer) {
        val pkg = context.applicationContext.packageName
        json.key("bundle").value(pkg)
        json.key("storeurl").value("https://play.google.com/store/apps/details?id=$pkg")
        json.key("privacypolicy").value(1L)

        val platform = SdkCore.appInfo
        val appName = platform.appName
        if (appName != null) {
            json.key("name").value(appName)
        }
        val versionName = platform.versionName
        if (versionName != null) {
            json.key("ver").value(versionName)
        }
    }

    fun writeScreen(json: JSONStringer) {
        val displayMetrics = context.resources.displayMetrics
        json.key("w").value(displayMetrics.widthPixels)
        json.key("h").value(displayMetrics.heightPixels)
    }

    /**
     * Converts pixels to dp and rounds: a 1080 px width at density 2.625 gives 411.43, written as
     * 411.
     */
    fun writeScreenDp(json: JSONStringer) {
        val displayMetrics = context.resources.displayMetrics
        json.key("w").value((displayMetrics.widthPixels / displayMetrics.density).roundToInt())
        json.key("h").value((displayMetrics.heightPixels / displayMetrics.density).roundToInt())
    }

    /**
     * Writes into an object the caller has opened; the ext object is always written, even when it
     * ends up empty.
     */
    fun writeUser(json: JSONStringer) {
        val userConfig = SdkHolder.targetingInfo
        // Gender codes other than 1 and 2 write no gender key.
        when (userConfig.gender) {
            1 -> json.key("gender").value("M")
            2 -> json.key("gender").value("F")
        }

        // yob is the current calendar year minus age, so age 30 gives the current year minus 30; a
        // failure is logged and yob is omitted.
        if (userConfig.age > 0) {
            try {
                json.key("yob").value(Calendar.getInstance().get(Calendar.YEAR) - userConfig.age)
            } catch (e: Throwable) {
                val msg = SdkHelpers.withSeparator("Calculate User year of birth failed", ": ")
                logError(e, msg, e)
            }
        }
        json.key("ext").`object`().apply {
            // consent is 1 for GDPR status 1, 0 for status 2, and absent for any other status.
            when (SdkCore.privacyConsent.getGdprStatus()) {
                1 -> key("consent").value(1L)
                2 -> key("consent").value(0L)
            }
        }.endObject()
    }

    fun writeFormat(format: AdSize?, json: JSONStringer) {
        if (format != null) {
            // Picks a size by height only: 250 or more gives 300x250, 90 to 249 gives 728x90,
            // anything lower gives 320x50; a null format writes nothing.
            if (format.height > 249) {
                json.key("w").value(300L).key("h").value(250L)
            } else if (format.height > 89) {
                json.key("w").value(728L).key("h").value(90L)
            } else {
                json.key("w").value(320L).key("h").value(50L)
            }
        }
    }

    fun writeImpression(
        placementId: String,
        exchange: String?,
        exchangeVersion: String?,
        json: JSONStringer
    ) {
        // Leaves the imp array and its object open; endImpression closes both.
        json.key("imp").array().`object`()
        // Reuses sessionId, so the impression id equals the request id.
        json.key("id").value(sessionId)
        json.key("tagid").value(placementId)

        if (exchange != null) {
            json.key("displaymanager").value(exchange)
        }
        if (exchangeVersion != null) {
            json.key("displaymanagerver").value(exchangeVersion)
        }

        // Bidding floor
        json.key("bidfloor").value(bidFloor)
            .key("bidfloorcur").value("USD")

        // Secure (HTTPS) content required
        json.key("secure").value(SdkCore.appInfo.cleartextPermitted)
    }

    fun endImpression(json: JSONStringer) {
        json.endObject()
            .endArray()
    }

    /**
     * Returns with the root object still open, so the caller can add app, user and imp sections
     * before closing it.
     */
    fun buildBidRequest(auctionType: Int): JSONStringer {
        val json = JSONStringer()
            .`object`()
            .key("id").value(sessionId)

        // at is written only when auctionType is positive.
        if (auctionType > 0) {
            json.key("at").value(auctionType)
        }

        // DEVICE
        json.key("device").`object`()
        val platform = SdkCore.appInfo
        // geo
        json.key("geo").`object`()
        // The geo object is always written; lat, lon, accuracy and type appear only when a
        // location is known.
        val userLocation = SdkHolder.targetingInfo.location
        if (userLocation != null) {
            json.key("lat").value(userLocation.latitude)
                .key("lon").value(userLocation.longitude)
                .key("accuracy").value(userLocation.accuracy)
                .key("type").value(1L)
        }
        val appCountry = platform.countryIso3
        if (appCountry != null) {
            json.key("country").value(appCountry)
        }
        json.endObject()

        // USER AGENT
        json.key("ua").value(platform.userAgent)

        json.key("dnt").value(0L)
            .key("lmt").value(platform.limitAdTracking)

        // IP v4
        val ip4 = platform.ipv4Address
        if (ip4 != null) {
            json.key("ip").value(ip4)
        }

        // IP v6
        val ip6 = platform.ipv6Address
        if (ip6 != null) {
            json.key("ipv6").value(ip6)
        }

        // Advertising ID
        val ifa = platform.advertisingId
        if (ifa != null) {
            json.key("ifa").value(ifa)
        }

        json.key("devicetype").value(platform.deviceType)

        json.key("make").value(Build.MANUFACTURER)
            .key("model").value(Build.MODEL)
            .key("os").value("Android")
            .key("osv").value(Build.VERSION.RELEASE)
            .key("language").value(Locale.getDefault().language)
            .key("carrier").value(platform.operatorName)
            .key("connectiontype").value(SdkCore.networkMonitor.getConnectionType())

        val privacyConfig = SdkCore.privacyConsent
        // dpidmd5 is filled with the Android ID only when coppaState is not 1.
        if (privacyConfig.coppaState != 1) {
            val androidId = platform.androidId
            if (androidId != null) {
                json.key("dpidmd5").value(androidId)
            }
        }

        writeScreen(json)

        val displayMetrics = context.resources.displayMetrics
        json.key("pxratio").value(displayMetrics.density)
            .key("ppi").value(displayMetrics.densityDpi)

        // Ext
        json.key("ext").`object`()
        val appSetId = platform.appSetId
        if (appSetId != null) {
            json.key("ifv").value(appSetId)
        }
        json.endObject()

        json.endObject()//DEVICE

        // REGULATIONS
        json.key("regs").`object`()
        when (privacyConfig.coppaState) {
            1 -> json.key("coppa").value(1L)
            2 -> json.key("coppa").value(0L)
        }

        json.key("ext").`object`()
        // gdpr is set to 1 for any nonzero GDPR status, so statuses 1 and 2 both mark the request
        // as subject to it.
        if (privacyConfig.getGdprStatus() != 0) {
            json.key("gdpr").value(1L)
        }
        // Values follow the US Privacy string format: status 1 marks an opt-out of sale, 2 marks
        // no opt-out, and any other status leaves every field unknown.
        json.key("us_privacy")
        when (privacyConfig.getCcpaStatus()) {
            1 -> json.value("1YY-")
            2 -> json.value("1YN-")
            else -> json.value("1---")
        }
        json.endObject() // Regulations ext

        json.endObject()

        // Currency
        json.key("cur").array().value("USD").endArray()

        // The bidder gets 2000 ms to answer.
        json.key("tmax").value(2000L)

        // A null testMode counts as off.
        if (SdkCore.testMode == true) {
            json.key("test").value(1L)
        }
        return json
    }
}
