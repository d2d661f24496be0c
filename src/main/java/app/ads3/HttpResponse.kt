/*
 * Holds a finished HTTP response or the error that replaced it, and parses its body as JSON.
 */
package app.ads3

import org.json.JSONObject
import org.json.JSONTokener
import okhttp3.Headers

internal class HttpResponse(
    val statusCode: Int,
    val headers: Headers = Headers.headersOf(),
    val body: ByteArray? = null,
    val error: Throwable? = null
) {
    /**
     * Returns null when there is no body or parsing fails, and an empty object for an empty body;
     * for example, a body of [1,2] becomes {"data":[1,2]}.
     */
    fun parseJson(): JSONObject? {
        val data = body ?: return null
        try {
            if (data.isEmpty()) return JSONObject()
            // A body that is not a JSON object is wrapped under "data"
            return when (val json = JSONTokener(data.toString(Charsets.UTF_8)).nextValue()) {
                is JSONObject -> json
                else -> JSONObject().put("data", json)
            }
        } catch (e: Throwable) {
        }
        return null
    }
}
