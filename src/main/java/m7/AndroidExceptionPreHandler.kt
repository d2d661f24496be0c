/*
 * A coroutine exception handler that, on API levels 26 and 27 only, passes the exception to the
 * handler returned by Thread's static getUncaughtExceptionPreHandler, found by reflection. On
 * other levels it does nothing.
 */
package m7

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class AndroidExceptionPreHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    // Holds `this` until the lookup ran, then the found method or null
    @Volatile
    private var _preHandler: Any? = this

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in 26..27) {
            val current = _preHandler
            // The lookup result, including null when the method is missing or not public and
            // static, is cached so later calls skip reflection; two racing first calls may both
            // perform it.
            val uncaughtPreHandler = if (current !== this) {
                current as Method?
            } else {
                try {
                    Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
                        .takeIf { (it.modifiers and Modifier.PUBLIC != 0) && (it.modifiers and Modifier.STATIC != 0) }
                } catch (e: Throwable) {
                    null
                }.also {
                    _preHandler = it
                }
            }

            uncaughtPreHandler
                ?.invoke(null)
                ?.let { it as? Thread.UncaughtExceptionHandler }
                ?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
