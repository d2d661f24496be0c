/*
 * Process-wide singleton holding the SDK's shared state: the context service, network monitor,
 * privacy and app info objects, metadata and queues of deferred work. setContextService registers
 * the lifecycle observer once and keeps its listener list in step with the current service.
 * runWhenReady queues work until an activity is resumed or consent is decided, then routes it by
 * connectivity.
 */
package app.ads3

import startup.ActivityUtils
import android.annotation.SuppressLint
import com.squareup.picasso.Picasso
import dispatch.ConsentHolder
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import ads.core.ManagerImpl
import mediation.base.ContextService
import ads.core2.SdkHolder
import app.util.logError
import executor.BackgroundExecutor
import executor.EventList

internal object SdkCore {

    @JvmField
    var initialized = false

    @JvmField
    var consent: Boolean? = null

    @JvmField
    var loaded: Boolean = false

    var retryCount: Int = 0

    var lastUpdate: Long = 0L
    var attempts: Int = 0

    @SuppressLint("StaticFieldLeak")
    @JvmField
    var picasso: Picasso? = null

    /**
     * Placeholder with no application until setContextService installs a real service.
     */
    @JvmField
    var contextService: ContextService =
        ActivityTracker(null, null)

    @JvmField
    var networkMonitor: NetworkState =
        NetworkStateMonitor(null)

    @JvmField
    val activityCallbacks =
        ActivityLifecycleObserver()

    @JvmField
    val consentHolder =
        ConsentHolder(1)

    @JvmField
    val analyticsLogger =
        AnalyticsLogger()

    @JvmField
    val privacyConsent =
        PrivacyConsent()

    @JvmField
    val appInfo = AppInfo()

    @JvmField
    val settings =
        SdkHolder.settings

    @JvmField
    var session: MediationSession? = null

    @JvmField
    var mode = ""

    /** Null until the builder or a listed test device decides it. */
    @JvmField
    var testMode: Boolean? = null

    @JvmField
    var testModeByDevice = false

    @JvmField
    var requestTimeout = 0

    @JvmField
    var impressionDepth = 0

    @JvmField
    var impressionRevenue = 0L

    @JvmField
    var userId = ""

    @JvmField
    var sdkFlags = 0

    @JvmField
    var demoAdMode = false

    @JvmField
    val decimalFormat = DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).apply {
        maximumFractionDigits = 6
    }

    @JvmField
    val managerRefs =
        ConcurrentHashMap<String, WeakReference<ManagerImpl>>()

    @JvmField
    val metadata =
        ConcurrentHashMap<String, String>()

    @JvmField
    val pendingJobs = EventList<Runnable>()

    @JvmStatic
    fun setContextService(newService: ContextService) {
        if (newService == contextService) return

        val oldService = contextService
        // While the old service is the placeholder tracker without an application, the callbacks
        // are not yet registered, so they are registered once on the new service's application.
        if ((oldService as? ActivityTracker)?.application == null) {
            newService.getApplication().registerActivityLifecycleCallbacks(activityCallbacks)
        } else if (oldService is ActivityCallback) {
            activityCallbacks.listeners.remove(oldService)
        }

        contextService = newService

        if (newService is ActivityCallback) {
            activityCallbacks.listeners.add(newService)
        }
    }

    @JvmStatic
    fun runWhenReady(action: Runnable): Boolean {
        if (!isReady()) {
            pendingJobs.add(action)
            return true
        }

        return if (networkMonitor.isConnected()) {
            // Returns false only when ActivityUtils has no instance, and the action is then not
            // queued anywhere.
            val pendingActions = ActivityUtils.instance?.pendingActions ?: return false
            pendingActions.add(action)
            true
        } else {
            // While offline, the action waits in the network monitor's queue.
            networkMonitor.post(action)
            true
        }
    }

    @JvmStatic
    fun getMetadata(key: String): String? {
        return try {
            metadata[key]
        } catch (e: Throwable) {
            e.logError("Get CAS Metadata")
            null
        }
    }

    @JvmStatic
    fun getPicasso(): Picasso {
        // Built lazily on first use from the application context, then cached.
        return picasso ?: run {
            val build =
                Picasso.Builder(contextService.getApplication().applicationContext).build()
            picasso = build
            build
        }
    }

    /**
     * Returns true when the task was handed to the main thread, so the caller stops.
     */
    @JvmStatic
    fun ensureMainThread(task: Runnable): Boolean {
        // Returns false on the main thread, so the caller runs the task inline itself.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) return false
        BackgroundExecutor.runOnMain(task)
        return true
    }

    @JvmStatic
    fun isReady(): Boolean = activityCallbacks.resumed || consentHolder.consent != null
}
