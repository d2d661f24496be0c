package ads.core

import com.velvovik.sdk.InitializationListener

import mediation.base.ConsentLinks

class InitConfig {
    var loader: ConsentLinks? = null
    var initListener: InitializationListener? = null
    /**
     * Empty strings, not null, mark an unset placement or error message.
     */
    var placement: String = ""
    var debugMode: Boolean = false
    var timeoutSeconds: Int = 7
    var errorMessage = ""
    var extras = HashMap<String, String>()
}
