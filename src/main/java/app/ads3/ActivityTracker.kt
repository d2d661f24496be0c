/*
 * Keeps weak references to activities ordered by recency, with the most recently tracked one last
 * and also held in currentActivityRef. trackActivity moves an activity to the end. untrackActivity
 * drops that activity along with cleared or finishing entries. getCurrentActivity returns the
 * newest non-finishing activity and prunes dead entries as it scans. Both tracking methods do
 * nothing while ActivityUtils.launchCandidate is set, and all list edits take the lock on
 * activityRefs.
 */
package app.ads3

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import java.lang.ref.WeakReference
import mediation.base.ContextService
import startup.ActivityUtils

internal class ActivityTracker(
    @get:JvmName("getApplicationOrNull") val application: Application?,
    activity: Activity?
) : ContextService, ActivityCallback {

    var activityRefs = ArrayList<WeakReference<Activity>>()

    var currentActivityRef: WeakReference<Activity>? = null

    init {
        activity?.let(::WeakReference)?.let(activityRefs::add)
    }

    override fun trackActivity(activity: Activity) {
        if (ActivityUtils.launchCandidate != null) return
        // Tracking the activity that is already current skips the list rewrite.
        if (currentActivityRef?.get() == activity) return

        synchronized(activityRefs) {
            // Shift the other entries forward, then store the activity after them
            var writeIndex = 0
            // Example: with [A, B, C] and B tracked, A stays at 0, C is copied to 1 and writeIndex
            // ends at 2, so B's new reference overwrites index 2, giving [A, C, B]; an absent
            // activity leaves writeIndex equal to size and is appended.
            for (index in activityRefs.indices) {
                val element = activityRefs[index]
                if (element.get() != activity) {
                    if (index != writeIndex) {
                        activityRefs[writeIndex] = activityRefs[index]
                    }
                    writeIndex++
                }
            }
            val element = WeakReference(activity)
            if (writeIndex == activityRefs.size) {
                activityRefs.add(element)
            } else {
                activityRefs[writeIndex] = element
            }
            currentActivityRef = element
        }
    }

    override fun untrackActivity(activity: Activity) {
        if (ActivityUtils.launchCandidate != null) return
        synchronized(activityRefs) {
            var writeIndex = 0
            for (index in activityRefs.indices) {
                val element = activityRefs[index]
                val currentActivity = element.get()
                if (currentActivity == null || currentActivity == activity || currentActivity.isFinishing) {
                    continue
                }
                if (index != writeIndex) {
                    activityRefs[writeIndex] = element
                }
                writeIndex++
            }
            if (writeIndex < activityRefs.size) {
                // The leftover tail is removed from the end so that each removal leaves the
                // indices still to be removed unchanged.
                for (index in activityRefs.lastIndex downTo writeIndex) {
                    activityRefs.removeAt(index)
                }
            }

            currentActivityRef = activityRefs.lastOrNull()
        }
    }

    fun getCurrentActivity(): Activity? {
        currentActivityRef?.get()?.let { activity ->
            if (!activity.isFinishing) return activity
        }
        synchronized(activityRefs) {
            // Scans newest first and removes each cleared or finishing entry met before a live
            // one; if none is live, the list ends empty and the current reference is returned even
            // if it is null or finishing.
            for (index in activityRefs.lastIndex downTo 0) {
                val activity = activityRefs[index].get()
                if (activity != null && !activity.isFinishing) {
                    return activity
                }
                activityRefs.removeAt(index)
            }
        }
        return currentActivityRef?.get()
    }

    fun requireApplication(): Application = application ?: throw ActivityNotFoundException()

    override fun getApplication(): Application = requireApplication()
}
