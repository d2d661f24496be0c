/*
 * Builds a HandlerContext dispatcher on the main looper backed by an asynchronous Handler; main is
 * null if creating it throws.
 */
package m7

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Suppress("DEPRECATION", "KotlinConstantConditions")
object HandlerDispatchers {
    @Volatile
    private var choreographer: Choreographer? = null

    val main: HandlerDispatcher? = runCatching { HandlerContext(asyncHandler(Looper.getMainLooper())) }.getOrNull()

    // Creates an asynchronous handler for the looper where the platform allows it
    @JvmStatic
    fun asyncHandler(looper: Looper): Handler {
        // From API 28, Handler.createAsync is called by reflection; below that, the three-argument
        // constructor is called with async true, falling back to a plain synchronous Handler when
        // it doesn't exist.
        return when {
        Build.VERSION.SDK_INT >= 28 -> {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        else -> {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }.newInstance(looper, null, true)
        }
        }
    }
}
