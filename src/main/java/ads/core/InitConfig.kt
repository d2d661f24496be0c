package ads.core

import com.velvovik.sdk.InitializationListener

import mediation.base.ContextService

class InitConfig {
    /** The app's activity and application provider. */
    var contextService: ContextService? = null
    var initListener: InitializationListener? = null
    /**
     * Empty strings, not null, mark an unset placement or user agent.
     */
    var placement: String = ""
    var testMode: Boolean = false
    /** Bit flags of the enabled formats: 1 banner, 2 interstitial, 4 rewarded. */
    var enabledAdTypes: Int = 7
    var customUA = ""
    var customData = HashMap<String, String>()
}
