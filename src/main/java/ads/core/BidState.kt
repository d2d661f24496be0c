package ads.core

import ads.core2.SdkSettings

class BidState : SdkSettings {
    /**
     * Stays null until set, so an unset value differs from false.
     */
    var hasConsent: Boolean? = null
    /**
     * All three start at -1, which is never a real pixel size.
     */
    var bannerWidth = -1
    var bannerHeight = -1
    var bannerType = -1
    var shownUnits = HashSet<Any>()
}
