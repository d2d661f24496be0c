/*
 * Converts privacy consent and InMobi load results into the forms the bidding layer uses: a string
 * map of privacy flags for the SDK, and a BidError whose numeric code groups related InMobi status
 * codes together.
 */
package ads.inmobi

import app.ads3.PrivacyConsent
import ads.bidding.BidError
import com.inmobi.ads.InMobiAdRequestStatus

/**
 * Each flag is added only when consent for the name "InMobi" is known, with true written as "1"
 * and false as "0". If neither flag is known the map is empty, and if reading consent throws
 * anything the result is null rather than a partial map.
 */
internal fun buildPrivacyMap(consent: PrivacyConsent): HashMap<String, String>? {
    return try {
        val map = hashMapOf<String, String>()
        consent.getCoppaConsent("InMobi")?.let {
            map["coppa"] = if (it) "1" else "0"
        }
        consent.getCcpaConsent("InMobi")?.let {
            map["do_not_sell"] = if (it) "1" else "0"
        }
        map
    } catch (_:Throwable) {
        null
    }
}

/**
 * A null status or a missing status code gives the same No Fill error as NO_FILL. Any status code
 * not listed here falls through to code 0, which keeps the SDK's message.
 */
fun toAdError(status: InMobiAdRequestStatus?): BidError = when(status?.statusCode) {
    null,
    InMobiAdRequestStatus.StatusCode.NO_FILL -> BidError(3, "No Fill", null)

    InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE,
    InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT,
    InMobiAdRequestStatus.StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
    InMobiAdRequestStatus.StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
    InMobiAdRequestStatus.StatusCode.REPETITIVE_LOAD,
    InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST -> BidError(
        2, status.message, null)

    InMobiAdRequestStatus.StatusCode.REQUEST_INVALID,
    InMobiAdRequestStatus.StatusCode.MISSING_REQUIRED_DEPENDENCIES,
    InMobiAdRequestStatus.StatusCode.MONETIZATION_DISABLED,
    InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR -> BidError(
        6, status.message, null)
    else -> BidError(0, status.message, null)
}
