package ads.core2

/**
 * The app's ad settings. Negative numbers mean unset: a banner refresh below 0 means 30 seconds,
 * a loading mode of 5 means manual loading.
 */
interface SdkSettings {
    var testDeviceIDs: HashSet<Any>
    var loadingMode: Int
    var bannerRefresh: Int
    var interInterval: Int
    var allowInterForRewarded: Boolean?
}
