/*
 * Forwards Android activity lifecycle events to a list of ActivityCallback listeners on
 * BackgroundExecutor. It also keeps a resumed flag that turns false only after an activity has
 * stayed paused for 2000 ms. On resume it cancels the pause timer, sets resumed, calls
 * trackActivity then onActivityResumed on the listeners, and runs SdkCore's pending jobs. Stop
 * notifies onActivityStopped and destroy notifies untrackActivity. On start, for a
 * launcher-category activity with single-task launch mode while SdkCore is ready, it schedules the
 * launch candidate's onLaunch after 2000 ms.
 */
package app.ads3

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.vungle.warren.utility.SdkHelpers
import executor.BackgroundExecutor
import executor.EventList
import executor.ScheduledTask
import jobs.ActivityInfoProvider
import startup.ActivityUtils

internal class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {

    val listeners = EventList<ActivityCallback>()
    var resumed = false
    var pendingTimer: ScheduledTask? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Every start first cancels any launch scheduled by an earlier start, so at most one is
        // pending; a second start within 2000 ms drops the first one.
        ActivityUtils.pendingLaunch?.cancel()
        ActivityUtils.pendingLaunch = null

        val candidate = ActivityUtils.launchCandidate
        if (candidate != null && SdkCore.isReady()
            && activity.intent
                ?.categories
                ?.contains(Intent.CATEGORY_LAUNCHER) == true
            && ActivityInfoProvider[activity].launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
        ) {
            ActivityUtils.pendingLaunch = BackgroundExecutor.schedule(
                { candidate.onLaunch() },
                2000L
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Cancelling the pause timer here means that a pause followed by a resume within 2000 ms
        // never sets resumed to false.
        pendingTimer?.cancel()
        pendingTimer = null
        BackgroundExecutor.execute {
            resumed = true
            listeners.notify(0) {
                trackActivity(activity)
                onActivityResumed(activity)
            }
            SdkHelpers.runPending(SdkCore.pendingJobs)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        pendingTimer = BackgroundExecutor.schedule({
            resumed = false
        }, 2000L)
    }

    override fun onActivityStopped(activity: Activity) {
        BackgroundExecutor.execute {
            listeners.notify(0) {
                onActivityStopped(activity)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // With no listeners registered, no background task is queued.
        if (listeners.head == null) return
        BackgroundExecutor.execute {
            listeners.notify(0) {
                untrackActivity(activity)
            }
        }
    }
}
