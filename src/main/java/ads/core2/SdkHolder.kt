package ads.core2

import ads.core.SdkSettingsImpl
import ads.core.ManagerImpl

/**
 * Process-wide state shared by all callers. manager stays null until assigned.
 */
object SdkHolder {

    val settings = SdkSettingsImpl()
    val targetingInfo = UserTargeting()
    var manager: ManagerImpl? = null
}
