package startup

import android.content.pm.ActivityInfo
import executor.EventList
import executor.ScheduledTask

/**
 * State held while an SDK fullscreen activity is up: its info, a pending relaunch and the work
 * that waits for it.
 */
object ActivityUtils {

    fun interface LaunchCandidate {
        fun onLaunch()
    }

    class Host {
        val pendingActions = EventList<Runnable>()
    }

    @JvmField
    var launchCandidate: LaunchCandidate? = null

    @JvmField
    var pendingLaunch: ScheduledTask? = null

    @JvmField
    var instance: Host? = null

    @JvmField
    var hostActivityInfo: ActivityInfo? = null
}
