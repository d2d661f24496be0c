/*
 * Turns a numeric ad error code into readable text, worked out again on every read.
 */
package ads.core2

/**
 * A load or show error; the message follows from the code.
 */
class AdError(val code: Int) {

    /**
     * Codes not listed fall back to a generic text; for example, code 5 reads "Error 5".
     */
    val message: String
        get() = when (code) {
            0 -> "Internal error"
            2 -> "Network connection error"
            3 -> "No fill"
            6 -> "Invalid configuration"
            1001 -> "Ad not ready"
            1002 -> "Manager not initialized or ad type disabled"
            1004 -> "Request rejected"
            2001 -> "Interval between impressions not yet passed"
            else -> "Error $code"
        }

    /**
     * Printing an error shows only its message.
     */
    override fun toString(): String = message
}
