package factory

import android.content.Context

/**
 * Makes a view with the given id.
 */
fun interface Factory {
    fun createView(id: Int, context: Context): Any
}
