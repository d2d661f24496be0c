package mediation.base

/**
 * The user's privacy choices per network: true, false, or null when unknown.
 */
interface PrivacySettings {
    fun getGdprConsent(networkFullName: String): Boolean?

    fun getCcpaConsent(networkFullName: String): Boolean?

    fun getCoppaConsent(networkFullName: String): Boolean?
}
