package ads.core

import ads.core2.SdkSettings

class SdkSettingsImpl : SdkSettings {
    /**
     * Stays null until set, so an unset value differs from false.
     */
    override var allowInterForRewarded: Boolean? = null
    /**
     * All three start at -1, which means unset.
     */
    override var bannerRefresh = -1
    override var interInterval = -1
    override var loadingMode = -1
    override var testDeviceIDs = HashSet<Any>()
}
