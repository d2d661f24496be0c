package ads.core2

import ads.core.BidState
import ads.core.ManagerImpl

/**
 * Process-wide state shared by all callers. adLoader stays null until assigned.
 */
object SdkHolder {

    val configStore = BidState()
    val targetingInfo = UserTargeting()
    var adLoader: ManagerImpl? = null
}
