/*
 * Logs a warning under the fixed tag Mediation, with the caller's tag placed before the message.
 */
package logging

import android.util.Log

object Logger {
    fun warn(tag: String, message: String) {
        Log.w("Mediation", "$tag $message")
    }
}
