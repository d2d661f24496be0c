/*
 * Resolves GDPR, CCPA and COPPA consent for each mediated network. A metadata key such as
 * "<abbr>_gdpr" overrides the computed status. Otherwise status 1 maps to true, 2 to false and 0
 * to null. syncPreferences fills unset states from shared preferences and writes set ones back.
 */
package app.ads3

import android.content.SharedPreferences
import mediation.AdapterState.AdapterFactory
import mediation.base.PrivacySettings

internal class PrivacyConsent : PrivacySettings {

    var enabled = true

    var privacyMode: String? = null

    /** The consent text from the remote config, and whether the config asks for consent. */
    var consentMessage: String? = null
    var consentRequired = false

    // -1 means the state is not set yet
    var gdprState: Int = -1

    var ccpaState: Int = -1

    var coppaState: Int = 0

    override fun getGdprConsent(networkFullName: String): Boolean? {
        val abbr = AdapterFactory.getAbbreviation(networkFullName)
        var value = getStoredBoolean("${abbr}_gdpr")

        if (value == null) {
            value = when (getGdprStatus()) {
                2 -> false
                1 -> true
                else -> null
            }
        }
        return value
    }

    override fun getCcpaConsent(networkFullName: String): Boolean? {
        val abbr = AdapterFactory.getAbbreviation(networkFullName)
        var value = getStoredBoolean("${abbr}_ccpa")

        if (value == null) {
            value = when (getCcpaStatus()) {
                2 -> false
                1 -> true
                else -> null
            }
        }
        return value
    }

    override fun getCoppaConsent(networkFullName: String): Boolean? {
        return when (coppaState) {
            2 -> false
            1 -> true
            else -> null
        }
    }

    // Privacy mode and COPPA take precedence over the stored GDPR state
    fun getGdprStatus(): Int {
        // A gdprState of 1 wins even over mode "none". For example, with no mode, COPPA 1 and
        // gdprState -1, the result is 2.
        return if (gdprState == 1
                || privacyMode == "force") {
            1
        } else if (privacyMode == "none"
                || privacyMode == "ccpa") {
            0
        } else if (coppaState == 1) {
            2
        } else if (gdprState != -1) {
            gdprState
        } else {
            0
        }
    }

    // Privacy mode and COPPA take precedence over the stored CCPA state
    fun getCcpaStatus(): Int {
        // A ccpaState of 2 wins even over mode "none". With no mode, COPPA 1 gives 1 unless
        // ccpaState is 2.
        return if (ccpaState == 2
                || privacyMode == "force"
        ) {
            2
        } else if (privacyMode == "none"
                || privacyMode == "gdpr") {
            0
        } else if (coppaState == 1) {
            1
        } else if (ccpaState != -1) {
            ccpaState
        } else {
            0
        }
    }

    fun syncPreferences(editor: SharedPreferences.Editor, preferences: SharedPreferences) {
        // -1 marks an unset state, so the stored value is loaded with a default of 0; a set state
        // is written to the editor instead, which this method does not apply.
        if (gdprState == -1) {
            gdprState = preferences.getInt("privacy_gdpr", 0)
        } else {
            editor.putInt("privacy_gdpr", gdprState)
        }

        if (ccpaState == -1) {
            ccpaState = preferences.getInt("privacy_ccpa", 0)
        } else {
            editor.putInt("privacy_ccpa", ccpaState)
        }

        // For COPPA the unset marker is 0, so a state of 0 is never written back.
        if (coppaState == 0) {
            coppaState = preferences.getInt("privacy_coppa", 0)
        } else {
            editor.putInt("privacy_coppa", coppaState)
        }
    }

    companion object {

        @JvmStatic
        fun getStoredBoolean(metadataKey: String): Boolean? {
            val str = SdkCore.getMetadata(metadataKey) ?: return null
            // "1" or "true" in any casing gives true, any other present value gives false, and a
            // missing key gives null.
            return str == "1" || str.toBoolean()
        }
    }
}
