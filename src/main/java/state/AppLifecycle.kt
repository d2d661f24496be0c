package state

import app.ads3.SdkCore

/**
 * The app counts as paused once no activity has been resumed for a while.
 */
object AppLifecycle {
    @JvmStatic
    fun isPaused(): Boolean = !SdkCore.activityCallbacks.resumed
}
