package mediation.base

import android.app.Application

/**
 * Gives the SDK the app's Application.
 */
interface ContextService {
    fun getApplication(): Application
}
