/*
 * Read-only placement data for one network; reading networkConfig may throw JSONException.
 */
package mediation.base

import org.json.JSONException

interface NetworkInfo {
    val priority: Int
    val adUnit: String
    @get:Throws(JSONException::class)
    val networkConfig: RemoteFields
    val version: String
    val networkName: String
}
