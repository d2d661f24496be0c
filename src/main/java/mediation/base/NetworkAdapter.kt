/*
 * Base for a network SDK adapter. It builds format-specific ad instances and drives one shared SDK
 * initialization through the numeric state field. initialize validates the adapter, sets state 2,
 * calls initMain and arms a 15 s timeout. The subclass reports the result through onInitialized or
 * onInitializeDelayed, which set the state on the executor and notify the weakly held
 * InitListeners. A failed result returns to state 1 after 30 s so a later initialize can retry,
 * and a network listed in AdapterRegistry.lockedNetworks waits until unlockInitializeNetwork
 * starts it.
 */
package mediation.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import ads.bidding.AdController
import ads.core2.AdSize
import ads.core2.AdNetwork
import ads.core2.SdkHolder
import ads.core2.SdkSettings
import androidx.activity.AdapterRegistry
import app.ads3.SdkCore
import app.util.AdHelper
import com.vungle.warren.utility.SdkHelpers
import executor.BackgroundExecutor
import mediation.AdapterState.AdapterFactory
import org.json.JSONException
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

abstract class NetworkAdapter(net: String) {

    internal val adTypeECPM: FloatArray = floatArrayOf(0f, 0f, 0f)
    /**
     * Held weakly, so waiting ad units are not kept alive by the adapter. The list is dropped
     * after success or after an exception from initMain, but kept after a reported failure or a
     * timeout.
     */
    private var listeners: MutableList<WeakReference<InitListener>>? = null

    // 0 - initialized, 1 - not started, 2 - initializing, 4 - timed out, 5 - failed
    internal var state = 1
    val net: String = net
    open val networkClass: KClass<out Any>
        get() = AdapterFactory::class
    var appID: String = ""
    internal var errorMessage: String? = null

    @Throws(FormatException::class, JSONException::class)
    open fun initBanner(info: NetworkInfo, size: AdSize): BannerInstance {
        throw NotImplementedError("Format not supported")
    }

    @Throws(FormatException::class, JSONException::class)
    open fun initInterstitial(info: NetworkInfo): AdInstance {
        throw NotImplementedError("Format not supported")
    }

    @Throws(FormatException::class, JSONException::class)
    open fun initRewarded(info: NetworkInfo): AdInstance {
        throw NotImplementedError("Format not supported")
    }

    open fun initAppOpenAd(settings: String, manager: AdNetwork): AppOpenAd? {
        return null
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class, JSONException::class)
    open fun initBidding(format: Int, info: NetworkInfo, size: AdSize?): AdController? {
        return null
    }

    open fun onMuteAdSoundsChanged(mute: Boolean) {}
    open fun onDebugModeChanged(debug: Boolean) {}

    @Throws(JSONException::class)
    abstract fun initMain()

    @get:Throws(IllegalAccessException::class, NoSuchFieldException::class)
    abstract val versionAndVerify: String
    abstract val requiredVersion: String

    open val verifyError: String
        get() = ""

    val contextService: ContextService
        get() = SdkCore.contextService

    val privacySettings: PrivacySettings
        get() = SdkCore.privacyConsent

    val settings: SdkSettings
        get() = SdkHolder.settings

    open val adapterVersion: String
        get() = ""

    val userID: String
        get() = SdkCore.userId

    val isAvoidAndroid8ANRAllowed: Boolean
        get() = (SdkCore.sdkFlags and 1) != 1

    val isDemoAdMode: Boolean
        get() = SdkCore.demoAdMode == true

    open fun getIntegrationError(context: Context): String? {
        return null
    }

    @Throws(JSONException::class)
    open fun prepareSettings(info: NetworkInfo) {}

    open fun isEarlyInit(): Boolean {
        return false
    }

    open fun onInitSecondProcess(context: Context) {}

    fun getMetaData(key: String): String? {
        return SdkCore.getMetadata(key)
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getConstValue(className: String, constName: String): String {
        // Any failure to load the class yields an empty string, as does a field whose value is
        // null; a missing field throws NoSuchFieldException.
        val cls: Class<*>? = try {
            Class.forName(className)
        } catch (e: Throwable) {
            null
        }
        if (cls != null) {
            val value = cls.getDeclaredField(constName)?.get(null)?.toString()
            if (value != null) {
                return value
            }
        }
        return ""
    }

    open val isInitialized: Boolean
        get() = state == 0

    internal fun initialize(listener: InitListener? = null) {
        // isInitialized is open, so writing state 0 here keeps the field in line with a subclass
        // that reports itself initialized.
        if (isInitialized == true) {
            state = 0
            listener?.onInitFinished(this)
            return
        }
        when (state) {
            // While an initialization is running, the listener is only queued and hears the result
            // later.
            2 -> {
                addListener(listener)
                return
            }

            5, 4 -> {
                // After a failure or timeout the listener is called at once and must read state or
                // errorMessage to tell the outcome.
                listener?.onInitFinished(this)
                return
            }
        }
        // If validation fails, state becomes 5 and this listener is not called.
        if (validateBeforeInit()) {
            addListener(listener)
            state = 2
            startInitialization()
        }
    }

    @Synchronized
    private fun addListener(listener: InitListener?) {
        if (listener == null) {
            return
        }
        val ref = WeakReference(listener)
        val arr = listeners
        if (arr != null) {
            for (r in arr) {
                if (r.get() == listener) {
                    return
                }
            }
            arr.add(ref)
        } else {
            listeners = arrayListOf(ref)
        }
    }

    private fun startInitialization() {
        // This guard also covers the delayed retries and the call from unlockInitializeNetwork,
        // which do nothing unless an initialization is pending.
        if (state != 2) {
            return
        }
        if (AdapterRegistry.lockedNetworks?.contains(net) == true) {
            // A locked network stays in state 2 with its listeners queued until
            // unlockInitializeNetwork runs this again.
            return
        }
        try {
            initMain()
            // Results from onInitialized are posted to the executor, so state is normally still 2
            // here and the timeout is armed.
            if (isInitialized != true && state == 2) {
                BackgroundExecutor.postDelayed(Runnable {
                    try {
                        // Checked again because a result may have arrived during the 15 s wait.
                        if (isInitialized != true && state == 2) {
                            onInitializeTimeout()
                        }
                    } catch (e: Throwable) {
                        AdHelper.logError(e, SdkHelpers.withSeparator("$net Initialization timeout error", ": "), e)
                    }
                }, 15000)
            }
        } catch (e: ActivityNotFoundException) {
            // Without an activity, state stays 2 and initMain is retried when SdkCore reports
            // readiness, or after 2000 ms if runWhenReady returns false.
            val nextInit = Runnable { startInitialization() }
            if (!SdkCore.runWhenReady(nextInit)) {
                BackgroundExecutor.postDelayed(nextInit, 2000)
            }
        } catch (ex: Throwable) {
            state = 5
            // A missing SDK class is reported as "SDK Not Found" instead of the exception message.
            errorMessage = if (ex is NoClassDefFoundError || ex is ClassNotFoundException) {
                "SDK Not Found"
            } else {
                Log.e("MediationSdk", "$net Initialization failed: ${ex.javaClass.name}", ex)
                ex.message
            }
            notifyListeners()
            listeners = null
        }
    }

    internal fun validateBeforeInit(): Boolean {
        var msg: String? = try {
            // Any exception thrown by the check is used as the error text; a null or empty result
            // passes.
            getVerifyError(false)
        } catch (ex: Throwable) {
            ex.toString()
        }
        if (msg != null && msg.isNotEmpty()) {
            Log.e("MediationSdk", "$net Verification failed: $msg")
            state = 5
            errorMessage = msg
            return false
        }
        return true
    }

    open fun onInitializeTimeout() {
        // Listeners are kept, so a later onInitialized still overrides state 4 and notifies the
        // same listeners again.
        state = 4
        errorMessage = "canceled by time out"
        Log.e("MediationSdk", "$net Initialization canceled by time out")
        notifyListeners()
    }

    private fun notifyListeners() {
        // Loads started on the main thread (a rebuilt waterfall) register while the SDK thread tells the others.
        val list = synchronized(this) { listeners?.toList() } ?: return
        for (r in list) {
            r.get()?.onInitFinished(this)
        }
    }

    @JvmOverloads
    fun onInitializeDelayed(timeout: Long = 500) {
        BackgroundExecutor.postDelayed(createResultTask(true, ""), timeout)
    }

    fun onInitialized(success: Boolean, message: String) {
        BackgroundExecutor.postUrgent(createResultTask(success, message))
    }

    private fun createResultTask(initResult: Boolean, errorStatus: String): Runnable {
        return Runnable { onInitResult(initResult, errorStatus) }
    }

    private fun onInitResult(initResult: Boolean, errorStatus: String) {
        if (initResult) {
            state = 0
            errorMessage = null
        } else {
            Log.e("MediationSdk", "$net Initialization failed: $errorStatus")
            state = 5
            errorMessage = errorStatus
            // allow a new initialization attempt later
            BackgroundExecutor.postDelayed(Runnable {
                if (state == 5) {
                    state = 1
                    errorMessage = null
                }
            }, 30000)
        }
        notifyListeners()
        // cleanup
        if (initResult) {
            listeners = null
        }
    }

    fun skipInitialize() {
        // Marks the adapter initialized without running initMain, but only from the not-started
        // state.
        if (state == 1) {
            state = 0
        }
    }

    fun lockInitializeNetwork(network: String) {
        val list = AdapterRegistry.lockedNetworks
        // The name is appended even when already present, so locking twice needs two unlocks to
        // clear it.
        if (list == null) {
            AdapterRegistry.lockedNetworks = arrayListOf(network)
        } else {
            list.add(network)
        }
    }

    /**
     * The adapter map is built once from the names of AdapterRegistry.networkNames(). Empty names and empty or
     * failed factories are skipped. The adapter started is the one in the map, which need not be
     * this instance.
     */
    fun unlockInitializeNetwork(network: String) {
        AdapterRegistry.lockedNetworks?.remove(network)
        var map = AdapterRegistry.adapters
        if (map == null) {
            map = HashMap()
            val names = AdapterRegistry.networkNames()
            for (i in names.indices) {
                val name = names[i]
                if (name.isNotEmpty()) {
                    val factory = AdapterFactory.create(name)
                    if (!factory.empty && !factory.failed) {
                        map[name] = factory.adapter ?: continue
                    }
                }
            }
            AdapterRegistry.adapters = map
        }
        // The map is looked up by name, and startInitialization proceeds only if that adapter is
        // in state 2.
        map[network]?.startInitialization()
    }

    open fun getVerifyError(initialization: Boolean): String? {
        return verifyError
    }

    fun getRemoteField(format: Int, size: AdSize?, bidding: Boolean, plainFallback: Boolean): String {
        // Each call uses a new RemoteFields instance.
        return RemoteFields().fetch(format, size, bidding, plainFallback)
    }

    fun warning(message: String) {
        AdHelper.logInfo(net, message)
    }

    fun log(message: String) {
    }
}
