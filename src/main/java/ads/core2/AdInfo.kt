/*
 * Read-only description of one ad: network, price, format, unit and creative.
 */
package ads.core2

interface AdInfo {
    val networkName: String
    val ecpm: Double
    val revenue: Double
    val format: AdFormat
    val adUnitId: String
    val creativeId: String
    val priority: Int
    val advertiser: String
}
