package json

import org.json.JSONObject

/**
 * Holds a JSONObject until it is unwrapped.
 */
class JsonWrapper(private val json: JSONObject) {
    fun unwrap(): JSONObject = json
}
