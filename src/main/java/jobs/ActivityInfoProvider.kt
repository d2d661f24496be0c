/*
 * Fetches the activity's ActivityInfo from its package manager by component name, with no flags.
 */
package jobs

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Reads an activity's manifest entry.
 */
object ActivityInfoProvider {
    operator fun get(activity: Activity): ActivityInfo =
        activity.packageManager.getActivityInfo(activity.componentName, 0)
}
