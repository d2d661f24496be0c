package payload

import json.JsonPayload

/**
 * Hears a JSON payload.
 */
fun interface PayloadListener {
    fun onPayload(payload: JsonPayload)
}
