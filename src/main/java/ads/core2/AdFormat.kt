/*
 * Ad formats; getFlag gives one bit each, e.g. Rewarded 4, None 0.
 */
package ads.core2

enum class AdFormat {
    Banner,
    Interstitial,
    Rewarded,
    Native,
    None;

    fun getFlag(): Int = if (this == None) 0 else (1 shl this.ordinal)
}
