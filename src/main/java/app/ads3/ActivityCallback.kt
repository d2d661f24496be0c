package app.ads3

import android.app.Activity

/**
 * Activity events that the SDK's lifecycle observer hands to its listeners. Each has an empty default.
 */
interface ActivityCallback {
    fun trackActivity(activity: Activity) {}

    fun untrackActivity(activity: Activity) {}

    fun onActivityResumed(activity: Activity) {}

    fun onActivityStopped(activity: Activity) {}
}
