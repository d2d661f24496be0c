package ads.core2

/**
 * The banner listener as the app implements it.
 */
interface AdsCallback : AdListener
