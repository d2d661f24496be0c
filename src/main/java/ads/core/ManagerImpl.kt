/*
 * Runs one ad placement's manager. The constructor registers the instance and queues setup, and
 * each public call becomes a numbered ManagerAction posted to BackgroundExecutor, whose run()
 * switches on that number. Setup in action 1 fills shared SdkCore state and builds the network
 * adapter registry once. It then picks a cached, bundled or default RemoteConfig, resolves test
 * mode, and either applies that config or hands off to RemoteConfigLoader. applyConfig copies
 * device, network, consent and settings data into shared holders, and initializeManagers (rerun
 * through action 19 when ensureMainThread asks) feeds the config to the adapters and rebuilds the
 * banner loaders and both waterfalls around it.
 */
package ads.core

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.util.Log
import app.util.AdHelper
import ads.core2.AdEventListener
import ads.core2.AdFormat
import ads.core2.AdNetwork
import ads.core2.AdSize
import ads.core2.InitializationResult
import ads.core2.ConsentFlow
import ads.core2.SdkHolder
import executor.BackgroundExecutor
import executor.EventList
import app.ads2.LoadRequest
import ads.core2.ShowRequest
import app.ads3.ActivityTracker
import app.ads3.MediationSession
import app.ads3.NetworkCallbackMonitor
import app.ads3.SdkCore
import cas.jobs.RemoteConfig
import cas.jobs.RemoteConfigLoader
import com.velvovik.internal.consent.ConsentDialog
import com.google.gson.Gson
import com.velvovik.internal.impl.BannerViewImpl
import com.velvovik.sdk.AdCallback
import com.velvovik.sdk.AdLoadCallback
import com.velvovik.sdk.InitializationListener
import com.velvovik.sdk.LastPageAdContent
import com.google.android.gms.appset.AppSet
import mediation.AdWaterfall
import mediation.AdapterState.AdapterFactory
import mediation.BannerLoader
import mediation.base.AppOpenAd
import mediation.base.NetworkAdapter
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.math.max

/**
 * Implements AdNetwork for the placement in initConfig; the instance becomes SdkHolder.manager and
 * sits in SdkCore.managerRefs only behind a weak reference.
 */
class ManagerImpl(initConfig: InitConfig) : AdNetwork {

    /**
     * Placement from initConfig, used as the name and as the key in SdkCore.managerRefs; in test
     * mode a value without '.' skips remote config entirely.
     */
    val managerId = initConfig.placement
    val initListeners = EventList<InitializationListener>()
    val loadCallbacks = EventList<AdLoadCallback>()
    val adEventListeners = EventList<AdEventListener>()
    /**
     * Starts as a default RemoteConfig and is replaced in action 1 and applyConfig; loaders and
     * waterfalls built earlier keep the old instance until initializeManagers rebuilds them.
     */
    var config = RemoteConfig()
    /**
     * Set only at the end of initializeManagers; until then action 11 gives new banner loaders an
     * empty array instead of config.a.
     */
    var initialized = false
    /**
     * Filled only in test mode, and only while still null, with built-in test content.
     */
    var lastPageAd: LastPageAdContent? = null

    /**
     * Bit mask of enabled formats; action 7 maps bit 1 to the banner loaders, 2 to the
     * interstitial waterfall and 4 to the rewarded one.
     */
    var enabledAdTypes = initConfig.enabledAdTypes
    /**
     * One loader per banner size, created on demand by action 11 and replaced as a whole by
     * initializeManagers.
     */
    var bannerLoaders = HashMap<AdSize, BannerLoader>()

    /**
     * Replaced through createCopy in initializeManagers, so a reference taken earlier keeps
     * pointing at the pre-config copy.
     */
    lateinit var interstitialWaterfall: AdWaterfall
    lateinit var rewardedWaterfall: AdWaterfall

    init {
        // Both waterfalls start with an empty array and the default config; initializeManagers
        // swaps in copies built from the real config.
        val emptyECPM = FloatArray(0)
        interstitialWaterfall = AdWaterfall(AdFormat.Interstitial, config, emptyECPM, null)
        rewardedWaterfall = AdWaterfall(AdFormat.Rewarded, config, emptyECPM, null)

        initConfig.initListener?.let {
            initListeners.add(it)
        }

        // The waterfalls call back into this manager, so the link is set before setup is queued.
        interstitialWaterfall.manager = this
        rewardedWaterfall.manager = this

        // The most recently constructed manager replaces any earlier one here.
        SdkHolder.manager = this

        // Weak reference, so this map alone does not keep the manager alive.
        SdkCore.managerRefs.put(managerId, WeakReference(this))

        // Setup continues in action 1 on the background executor, off the constructing thread.
        BackgroundExecutor.runInBackground(ManagerAction(1, initConfig))
    }

    /**
     * True only when every bit of the format's flag is set; for example enabledAdTypes 6 with flag
     * 2 gives 6 and 2 = 2, so enabled.
     */
    override fun isAdTypeEnabled(type: AdFormat): Boolean {
        return enabledAdTypes and type.getFlag() == type.getFlag()
    }

    override fun getName(): String {
        return managerId
    }

    override fun getLoadListeners(): EventList<AdLoadCallback> {
        return loadCallbacks
    }

    override fun show(activity: Activity, callback: AdCallback) {
        // The activity goes in arg and the callback in extra; run() casts both with as?, so a
        // wrong type becomes null instead of throwing.
        BackgroundExecutor.post(ManagerAction(4, activity, callback))
    }

    override fun load() {
        BackgroundExecutor.post(ManagerAction(2))
    }

    override fun loadRewarded() {
        BackgroundExecutor.post(ManagerAction(3))
    }

    override fun showRewarded(activity: Activity, adCallback: AdCallback) {
        BackgroundExecutor.post(ManagerAction(5, activity, adCallback))
    }

    override fun setEnabled(type: AdFormat, enabled: Boolean) {
        // Enabling also saves the mask and starts loading; see action 7.
        BackgroundExecutor.post(ManagerAction(7, type, enabled))
    }

    override fun startSession(callback: AdCallback) {
        BackgroundExecutor.post(ManagerAction(16, callback))
    }

    override fun stopSession() {
        // Clears the shared session only if it has no owner or is owned by this manager.
        BackgroundExecutor.post(ManagerAction(17))
    }

    override fun pauseSession() {
        // Marks the shared session closed without removing it, whichever manager owns it.
        BackgroundExecutor.post(ManagerAction(18))
    }

    /** An app-open ad for the unit from the first registered network whose adapter makes one, or null. */
    fun createAppOpenAd(adUnit: String): AppOpenAd? =
        androidx.activity.AdapterRegistry.adapters?.values?.firstNotNullOfOrNull { it.initAppOpenAd(adUnit, this) }

    /**
     * A null error signals success; action 20 passes "No connection".
     */
    fun createResult(error: String?) =
        InitializationResult(
            error,
            this
        )

    /**
     * action selects the branch in run(), or in call() for 15; arg and extra carry per-action data
     * that each branch casts itself.
     */
    inner class ManagerAction(
        val action: Int,
        val arg: Any? = null,
        val extra: Any? = null
    ) : Runnable, Callable<Any> {
        // Only action 15 does work here; every action returns Unit.
        override fun call(): Any {
            // notify and drop the initialization listeners
            if (action == 15) {
                val result = createResult(null)
                var node = initListeners.head
                while (node != null) {
                    // next is read before the callback, so the walk continues even if the callback
                    // changes this node's links.
                    val next = node.next
                    try {
                        node.value.onCASInitialized(result)
                    } catch (error: Throwable) {
                        Log.e("CAS", "From event", error)
                    }
                    node = next
                }
                // Unlike action 20, success empties the list, so these listeners are not called
                // again.
                initListeners.head = null
            }
            return Unit
        }

        override fun run() {
            // Action numbers without a branch do nothing.
            when (action) {
                // initialization from the builder
                1 -> {
                    val initConfig = arg as InitConfig
                    // An empty customUA keeps the current user agent.
                    if (initConfig.customUA.length > 0) {
                        SdkCore.appInfo.userAgent = initConfig.customUA
                    }
                    if (initConfig.customData.isNotEmpty()) {
                        SdkCore.metadata.putAll(initConfig.customData)
                    }
                    initConfig.contextService?.let {
                        SdkCore.setContextService(it)
                    }
                    val context = SdkCore.contextService.getApplication()
                    try {
                        // Restores impression counters saved earlier, defaulting to the current
                        // values, and lets the consent holder sync through the same editor before
                        // one apply().
                        val prefs = AdHelper.getPrefs(context)
                        val edit = prefs.edit()
                        SdkCore.impressionDepth =
                            prefs.getInt("prefs_impression_depth", SdkCore.impressionDepth)
                        SdkCore.impressionRevenue =
                            prefs.getLong("prefs_impression_revenue", SdkCore.impressionRevenue)
                        SdkCore.privacyConsent.syncPreferences(edit, prefs)
                        edit.apply()
                    } catch (error: Throwable) {
                        AdHelper.logError(error, "Edit CAS Prefs failed: ", error)
                    }
                    // Only a monitor that is not already a NetworkCallbackMonitor is replaced, so
                    // repeated setups keep the first one; if creation fails the old monitor stays.
                    if (SdkCore.networkMonitor !is NetworkCallbackMonitor) {
                        try {
                            SdkCore.networkMonitor =
                                NetworkCallbackMonitor(context, BackgroundExecutor.scheduler)
                        } catch (e: Throwable) {
                            AdHelper.logError(e, "NetworkStateManager: ", e)
                        }
                    }
                    // The registry is built once, by the first setup: each non-empty class name
                    // goes through AdapterFactory, and only factories neither empty nor failed add
                    // an adapter, keyed by that class name.
                    if (androidx.activity.AdapterRegistry.adapters == null) {
                        val networks = HashMap<String, NetworkAdapter>()
                        val adapters = androidx.activity.AdapterRegistry.networkNames()
                        for (i in adapters.indices) {
                            val className = adapters[i]
                            if (className.isEmpty()) continue
                            val factory = AdapterFactory.create(className)
                            if (!factory.empty && !factory.failed) factory.adapter?.let {
                                networks[className] = it
                            }
                        }
                        androidx.activity.AdapterRegistry.adapters = networks
                    }
                    val appContext = SdkCore.contextService.getApplication()
                        .applicationContext
                    val configKey = com.vungle.warren.utility.SdkHelpers.configKey(this@ManagerImpl)
                    // Lookup order is cache, then bundled assets, then a default instance, so
                    // commonConfig is never null after this block.
                    var commonConfig = RemoteConfig.fromCache(appContext, configKey)
                    if (commonConfig == null) {
                        commonConfig = RemoteConfig.fromAssets(appContext, configKey)
                        if (commonConfig == null) {
                            commonConfig = RemoteConfig()
                        }
                    }

                    // resolve test mode: builder flag or a listed test device
                    val builderTestMode = initConfig.testMode
                    // A test mode already fixed in SdkCore wins over this builder's flag, so the
                    // first setup to reach here decides it.
                    val currentTestMode = SdkCore.testMode
                    val isTestMode: Boolean
                    if (currentTestMode != null) {
                        isTestMode = currentTestMode
                    } else {
                        // The builder flag is stored first; a device match below can still raise
                        // it to true.
                        SdkCore.testMode = builderTestMode
                        if (!builderTestMode) {
                            // Without a device id test mode stays off.
                            val deviceId = SdkCore.appInfo.getDeviceId(appContext)
                            if (deviceId != null) {
                                for (testId in SdkHolder.settings.testDeviceIDs) {
                                    if (deviceId == testId) {
                                        Log.w(
                                            "CAS.AI",
                                            "Test sdk mode is activated because your device is listed for testing."
                                        )
                                        SdkCore.testMode = true
                                        SdkCore.testModeByDevice = true
                                        break
                                    }
                                }
                                // Only a device match can make this true here, since the builder
                                // flag was false.
                                if (SdkCore.testMode != false) {
                                    isTestMode = true
                                } else {
                                    Log.i(
                                        "CAS",
                                        "To get test sdk on this device, set \nCAS.settings.testDeviceIDs = setOf(\"" +
                                                SdkCore.appInfo.testDeviceId + "\")"
                                    )
                                    isTestMode = false
                                }
                            } else {
                                isTestMode = false
                            }
                        } else {
                            isTestMode = true
                        }
                    }

                    // test mode uses a local test mediation config
                    if (isTestMode) {
                        // The test config takes only d, h and j from the metadata JSON; every
                        // other field keeps its default.
                        val testConfig = RemoteConfig()
                        val json = SdkCore.getMetadata("testMediationData")
                        if (json != null && json.isNotEmpty()) {
                            val testData = Gson().fromJson(json, RemoteConfig::class.java)
                            testConfig.d = testData.d
                            testConfig.h = testData.h
                            testConfig.j = testData.j
                        }
                        // Descending values by position: with three entries in d the array is
                        // [0.003, 0.002, 0.001], so earlier entries get larger values, and the
                        // same array is used for a, b and c.
                        val testECPM = FloatArray(testConfig.d.size) {
                            (testConfig.d.size - it) / 1000f
                        }
                        testConfig.a = testECPM
                        testConfig.b = testECPM
                        testConfig.c = testECPM
                        config = testConfig
                        // w is copied from commonConfig after the swap because it decides below
                        // whether commonConfig is applied directly.
                        testConfig.w = commonConfig.w

                        // Content with an empty destination URL is rejected with an error log; the
                        // built-in content has one, so it is kept.
                        if (lastPageAd == null) {
                            val content = LastPageAdContent(
                                "CAS.AI Test Ad",
                                "Nice job! You're displaying test ad from CAS.AI.",
                                "https://velvovik.com",
                                "https://media.example/data/cas_bg.jpg",
                                "https://velvovik.com/land/img/mediation/test/round-logo.png"
                            )
                            lastPageAd = if (content.destinationURL.isEmpty()) {
                                Log.e(
                                    "CAS.AI",
                                    "Last Page Ad should always have a non-empty destination URL. Please fill ad fields and try again to apply the content."
                                )
                                null
                            } else {
                                content
                            }
                        }

                        // A placement without '.' finishes test setup with the local config only
                        // and never reaches remote config.
                        if (!managerId.contains('.')) {
                            applyConfig(null)
                            return
                        }
                    } else {
                        config = commonConfig
                    }

                    // With w set, commonConfig is applied right away; otherwise
                    // RemoteConfigLoader.run() is called directly on this thread.
                    if (commonConfig.w) {
                        applyConfig(commonConfig)
                    } else {
                        RemoteConfigLoader(
                            appContext,
                            this@ManagerImpl, enabledAdTypes
                        ).run()
                    }
                }

                // load interstitial
                2 -> {
                    val waterfall = interstitialWaterfall
                    // State 4 is kept as it is; any other state is reset to 0 before loadAds.
                    if (waterfall.state != 4) {
                        waterfall.state = 0
                    }
                    waterfall.loadAds()
                }

                // load rewarded
                3 -> {
                    val waterfall = rewardedWaterfall
                    if (waterfall.state != 4) {
                        waterfall.state = 0
                    }
                    waterfall.loadAds()
                }

                // show interstitial unless the interval since the last show has not passed
                4 -> {
                    // A negative interval counts as 0; when it is at least 1 second and last show
                    // time plus interval has not passed, the request fails with 2001. Example:
                    // interval 10, last show at 100000 ms, now 105000 ms gives 110000 >= 105000,
                    // so it fails.
                    val request = ShowRequest(interstitialWaterfall, extra as? AdCallback)
                    var interval = SdkHolder.settings.interInterval
                    if (interval < 0) {
                        interval = 0
                    }
                    if (interval >= 1 &&
                        ShowRequest.lastShownTime.get() + interval * 1000L >= System.currentTimeMillis()
                    ) {
                        request.fail(2001, null)
                    } else {
                        request.show(arg as? Activity)
                    }
                }

                // show rewarded
                5 -> {
                    // Rewarded shows ignore the interstitial interval.
                    val request = ShowRequest(rewardedWaterfall, extra as? AdCallback)
                    request.show(arg as? Activity)
                }

                // enable or disable an ad type
                7 -> {
                    val type = arg as AdFormat
                    val enabled = extra as Boolean
                    val flag = type.getFlag()
                    if (enabled) {
                        enabledAdTypes = enabledAdTypes or flag
                        // Only enabling writes the mask to prefs.
                        AdHelper.saveEnabledTypes(
                            AdHelper.getPrefs(SdkCore.contextService.getApplication()),
                            enabledAdTypes
                        )
                        // Flag 1 asks every banner loader to load; flags 2 and 4 reach their
                        // single waterfall.
                        when (flag) {
                            1 -> for (entry in bannerLoaders.entries) {
                                entry.value.loadIfEnabled()
                            }
                            2 -> interstitialWaterfall.loadIfEnabled()
                            4 -> rewardedWaterfall.loadIfEnabled()
                        }
                    } else {
                        // OR then XOR clears the flag whatever its prior state: mask 7 with flag 2
                        // gives 7 or 2 = 7, then 7 xor 2 = 5. Disabling does not save the mask.
                        enabledAdTypes = (enabledAdTypes or flag) xor flag
                    }
                }

                // banner size changed: keep only live banners of this manager with another size
                8 -> {
                    // arg is the size key of the loader and extra the new size.
                    val loader = bannerLoaders[arg as AdSize]
                    if (loader != null) {
                        val newSize = extra as AdSize
                        val count = loader.loadQueue.size
                        var writeIndex = 0
                        // In-place compaction: cleared references and banners of another manager
                        // are dropped, live banners already at newSize get loadAd() and are
                        // dropped too, the rest move down to writeIndex. Example: [A at newSize, B
                        // at another size, cleared] loads A and leaves [B].
                        for (readIndex in 0 until count) {
                            val reference = loader.loadQueue[readIndex]
                            val banner = reference.get()
                            if (banner != null && banner.getManager() == loader.manager) {
                                val sameSize = banner.getSize() == newSize
                                if (sameSize) {
                                    banner.loadAd()
                                }
                                if (!sameSize) {
                                    if (writeIndex != readIndex) {
                                        loader.loadQueue[writeIndex] = reference
                                    }
                                    writeIndex++
                                }
                            }
                        }
                        // The tail is removed from the end down to writeIndex; return leaves run()
                        // because nothing follows in this branch.
                        if (writeIndex < loader.loadQueue.size) {
                            var last = loader.loadQueue.lastIndex
                            if (writeIndex <= last) {
                                while (true) {
                                    loader.loadQueue.removeAt(last)
                                    if (last == writeIndex) {
                                        return
                                    }
                                    last--
                                }
                            }
                        }
                    }
                }

                // load banner, creating a loader for a new size
                11 -> {
                    val banner = arg as BannerViewImpl
                    val request = extra as? LoadRequest
                    // A loader for the exact size takes the banner; otherwise a new loader is
                    // made, the size usage is recorded, and the loader is stored before enqueuing.
                    val loader = bannerLoaders[banner.getSize()]
                    if (loader != null) {
                        loader.enqueue(banner, request)
                    } else {
                        // Before initialization the new loader gets an empty array;
                        // initializeManagers later clones it with config.a.
                        val ecpm = if (initialized) config.a else FloatArray(0)
                        val newLoader = BannerLoader(AdFormat.Banner, config, ecpm, banner.getSize())
                        newLoader.manager = this@ManagerImpl
                        val prefs = AdHelper.getPrefs(SdkCore.contextService.getApplication())
                        val size = banner.getSize()
                        try {
                            // Builds a mask of the banner shape: mode 2 adds 8, mode 3 adds 32, or
                            // 48 when no standard size fits, and the fitting standard size adds 1,
                            // 2 or 4. Example: mode 3 fitting LEADERBOARD gives 2 or 32 = 34.
                            val standardSize = size.findLargestFitting()
                            val mode = size.flags
                            val modeFlag = if (mode == 2) {
                                8
                            } else if (mode == 3) {
                                if (standardSize == null) 48 else 32
                            } else {
                                0
                            }
                            val sizeFlag = when (standardSize) {
                                AdSize.BANNER -> 1
                                AdSize.LEADERBOARD -> 2
                                AdSize.MEDIUM_RECTANGLE -> 4
                                else -> 0
                            }
                            val usedSizes = sizeFlag or modeFlag
                            val editor = prefs.edit()
                            var savedSizes = 0
                            // When migratePrefsVersion returns true the new bits are merged into
                            // the stored mask and written only if a bit was added; otherwise the
                            // stored value is overwritten with this banner's bits alone.
                            if (AdHelper.migratePrefsVersion(editor, prefs)) {
                                savedSizes = prefs.getInt("using_banner_size", 0)
                                if (savedSizes != (savedSizes or usedSizes)) {
                                    editor.putInt("using_banner_size", savedSizes or usedSizes)
                                    editor.apply()
                                }
                            } else {
                                editor.putInt("using_banner_size", savedSizes or usedSizes)
                                editor.apply()
                            }
                        } catch (error: Throwable) {
                            AdHelper.logError(error, "Save banner size: ", error)
                        }
                        // Stored before enqueue, so the next banner of this size reuses this
                        // loader.
                        bannerLoaders[banner.getSize()] = newLoader
                        newLoader.enqueue(banner, request)
                    }
                }

                16 -> {
                    // Replaces any current session, whichever manager owns it.
                    SdkCore.session = MediationSession(this@ManagerImpl, arg as AdCallback)
                }

                // drop the session unless it belongs to another manager
                17 -> {
                    val session = SdkCore.session
                    val owner = session?.manager
                    if (owner == null || owner == this@ManagerImpl) {
                        SdkCore.session = null
                    }
                }

                18 -> {
                    SdkCore.session?.closed = true
                }

                // Re-entry for initializeManagers after ensureMainThread moved the call.
                19 -> initializeManagers()

                // notify the initialization listeners about a connection failure
                20 -> {
                    // Listeners hear the failure but stay registered, so a later action 15 still
                    // reaches them.
                    val result = createResult("No connection")
                    var node = initListeners.head
                    while (node != null) {
                        val next = node.next
                        try {
                            node.value.onCASInitialized(result)
                        } catch (error: Throwable) {
                            Log.e("CAS", "From event", error)
                        }
                        node = next
                    }
                }
            }
        }

    }

    /**
     * Merges a loaded config, pushes its values into SdkCore.appInfo, the settings, the analytics
     * logger and consent state, starts a pending consent flow and ends in initializeManagers; a
     * null cfg keeps the current config.
     */
    fun applyConfig(cfg: RemoteConfig?) {
        cfg?.let {
            // In test mode only these fields are taken over, so the local network list and arrays
            // stay in place.
            if (SdkCore.testMode == true) {
                config.e = it.e
                config.m = it.m
                config.l = it.l
                config.u = it.u
                config.s = it.s
                config.g = it.g
                config.t = it.t
                config.r = it.r
                config.o = it.o
            } else {
                config = it
            }
        }

        // Only a positive q replaces the request timeout.
        config.q.takeIf { it > 0 }?.let { SdkCore.requestTimeout = it }

        val context = SdkCore.contextService.getApplication()
        val appInfo = SdkCore.appInfo

        // A colon marks the address as IPv6.
        config.r?.let { value ->
            if (value.contains(':')) {
                appInfo.ipv6Address = value
            } else {
                appInfo.ipv4Address = value
            }
        }

        // A given t is used as is; otherwise a non-empty s is converted with Locale, for example
        // "DE" gives "DEU", and a failed conversion stores null.
        val iso3 = config.t
        if (iso3 != null) {
            appInfo.countryIso3 = iso3
        } else {
            val iso = config.s
            if (iso != null && iso.isNotEmpty()) {
                appInfo.countryIso3 = try {
                    Locale("en", iso).isO3Country
                } catch (error: Throwable) {
                    AdHelper.logError(error, "Convert Country ISO code 2 to 3: ", error)
                    null
                }
            }
        }

        config.u?.let { appInfo.userId = it }

        appInfo.reset()
        appInfo.collectAppInfo(context, null)

        try {
            // The AppSet id arrives through a success listener, so appSetId may still be unset
            // when this method returns.
            val client = AppSet.getClient(context)
            val appSetIdInfo = client.appSetIdInfo
            appSetIdInfo.addOnSuccessListener { info ->
                appInfo.appSetId = info.id
            }
        } catch (error: Throwable) {
            AdHelper.logError(error, "Get AppSetID failed: ", error)
        }

        appInfo.collectNetworkInfo(context)

        appInfo.getDeviceId(context)
        // The operator name is filled only when missing: URL-encoded for GSM phones (phoneType 1),
        // null for other phone types or on error.
        if (appInfo.operatorName == null) {
            val operatorName: String? = try {
                val manager = context.getSystemService("phone") as TelephonyManager
                if (manager.phoneType == 1) {
                    URLEncoder.encode(manager.networkOperatorName, "UTF-8")
                } else {
                    null
                }
            } catch (error: Throwable) {
                AdHelper.logError(error, "Get operator name: ", error)
                null
            }
            appInfo.operatorName = operatorName
        }

        // Defaults to 1 when the policy cannot be read.
        appInfo.cleartextPermitted = try {
            if (NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted) 1 else 0
        } catch (e: Throwable) {
            1
        }

        // Tablet only for an xlarge screen whose density is 160, 213, 240 or 320 dpi; any other
        // case, or an error, gives the non-tablet value.
        var isTablet = false
        try {
            val metrics = context.resources.displayMetrics
            val screenSize =
                context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                val dpi = metrics.densityDpi
                isTablet = (dpi == 160 || dpi == 240 || dpi == 213 || dpi == 320)
            }
        } catch (e: Throwable) {
            AdHelper.logError(e, "Get Display metrics: ", e)
        }

        appInfo.deviceType = if (isTablet) 5 else 4

        // read the advertising id from system settings where no ads service provides it
        do {
            // The single-pass loop lets each check stop with break; an id already present ends it
            // at once.
            if (appInfo.advertisingId != null) break

            // A matching manufacturer or the fire_tv feature skips the consent and
            // services-package checks and goes straight to the settings read.
            val isAmazon =
                "amazon".equals(Build.MANUFACTURER, ignoreCase = true) ||
                        context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")
            if (!isAmazon) {
                // ccpaState 1 forces limitAdTracking 1 and a null id without reading settings.
                if (SdkCore.privacyConsent.ccpaState == 1) {
                    appInfo.limitAdTracking = 1
                    appInfo.advertisingId = null
                    break
                }
                // When either services package is installed, the settings read is skipped.
                if (appInfo.isPackageInstalled(context, "com.google.android.gms")) break
                if (appInfo.isPackageInstalled(context, "com.huawei.hms")) break
            }

            // getInt throws when limit_ad_tracking is missing; then only a warning is logged, and
            // advertisingId keeps what getString returned.
            try {
                val contentResolver = context.contentResolver
                appInfo.advertisingId =
                    Settings.Secure.getString(contentResolver, "advertising_id")
                appInfo.limitAdTracking =
                    Settings.Secure.getInt(contentResolver, "limit_ad_tracking")
            } catch (e: Throwable) {
                Log.w(
                    "CAS.AI",
                    "Advertising ID is not available for this device"
                )
            }
        } while (false)

        // With no address from config, getGlobalIP is started on the IO executor without waiting
        // for it.
        if (appInfo.ipv4Address == null && appInfo.ipv6Address == null) {
            try {
                BackgroundExecutor.ioExecutor.execute {
                    appInfo.getGlobalIP()
                }
            } catch (error: Throwable) {
                AdHelper.logError(error, "Call public API to find global IP: ", error)
            }
        }

        val settings = SdkHolder.settings
        try {
            val sharedPreferences = AdHelper.getPrefs(context)
            val editor = sharedPreferences.edit()
            // isPrefsCreated gates every restore from prefs below; values set by config or in code
            // are written instead.
            val isPrefsCreated = AdHelper.migratePrefsVersion(editor, sharedPreferences)

            // A config value of 0 or more overrides the local refresh; otherwise the local value
            // is saved, with a negative one saved as 30.
            if (config.l > -1) {
                settings.bannerRefresh = config.l.coerceAtLeast(0)
            } else {
                val refresh = settings.bannerRefresh
                // a negative refresh interval stands for the default of 30
                if ((if (refresh < 0) 30 else refresh) > -1) {
                    editor.putInt("pref_banner_refresh", if (refresh < 0) 30 else refresh)
                } else if (isPrefsCreated) {
                    settings.bannerRefresh =
                        sharedPreferences.getInt("pref_banner_refresh", -1).coerceAtLeast(0)
                }
            }

            // Same order for the interstitial interval: config m wins, else a non-negative local
            // value is saved, else the stored value is restored when isPrefsCreated.
            if (config.m > -1) {
                settings.interInterval = config.m.coerceAtLeast(0)
            } else if (settings.interInterval > -1) {
                editor.putInt("pref_inter_interval", settings.interInterval)
            } else if (isPrefsCreated) {
                settings.interInterval = sharedPreferences.getInt("pref_inter_interval", -1)
            }

            // Loading mode has no config override: a set value is saved, an unset one is restored
            // from prefs.
            if (settings.loadingMode > -1) {
                editor.putInt("pref_load_mode", settings.loadingMode)
            } else if (isPrefsCreated) {
                settings.loadingMode = sharedPreferences.getInt("pref_load_mode", -1)
            }

            // A value set in code is saved and kept; when unset, the stored value is used only if
            // the key exists and isPrefsCreated is true.
            val isAllowInterForRewardPrefs = if (settings.allowInterForRewarded == null) {
                if (sharedPreferences.contains("pref_allow_inter_for_rew")) {
                    sharedPreferences.getBoolean("pref_allow_inter_for_rew", false)
                } else {
                    null
                }
            } else {
                editor.putBoolean("pref_allow_inter_for_rew", settings.allowInterForRewarded!!)
                settings.allowInterForRewarded!!
            }
            isAllowInterForRewardPrefs?.let {
                if (isPrefsCreated) {
                    settings.allowInterForRewarded = it
                }
            }

            // All edits go out in one apply().
            editor.apply()
        } catch (error: Throwable) {
            AdHelper.logError(error, "Edit CAS Prefs failed: ", error)
        }

        val eventsLogger = SdkCore.analyticsLogger
        // The buffer size is replaced only while it still equals 4, and test mode then adds bit 8.
        if (eventsLogger.bufferSize == 4) {
            eventsLogger.bufferSize = config.p
            if (SdkCore.testMode == true) {
                eventsLogger.bufferSize = eventsLogger.bufferSize or 8
            }
        }
        // v is a percentage: 25 gives a sampling ratio of 0.75, and values outside 0..100 are
        // ignored.
        config.v.takeIf { it in 0..100 }?.let {
            eventsLogger.samplingRatio = 1f - it / 100f
        }

        val consentInfo = SdkCore.privacyConsent
        if (config.e != null) {
            consentInfo.consentMessage = config.e!!
        }

        // Bits of g: 1 sets a default ccpaState and 2 picks 1 over 2; 4 and 8 do the same for
        // gdprState. Only a state still 0 changes. Example: g 5 sets both states to 2 when they
        // are 0.
        config.g.let {
            val ccpaConfig = it and 1
            val ccpaDefault = it and 2
            if (consentInfo.ccpaState == 0 && ccpaConfig == 1) {
                consentInfo.ccpaState = if (ccpaDefault == 2) {
                    1
                } else {
                    2
                }
            }

            val consentConfig = it and 4
            val consentDefault = it and 8
            if (consentInfo.gdprState == 0 && consentConfig == 4) {
                consentInfo.gdprState = if (consentDefault == 8) {
                    1
                } else {
                    2
                }
            }

            // Consent is required only when f is 1, ccpaState is not 1 and coppaState is 0.
            consentInfo.consentRequired = config.f == 1
                    && consentInfo.ccpaState != 1
                    && consentInfo.coppaState == 0
        }

        // start a pending consent flow
        val consentHolder = SdkCore.consentHolder
        // A pending flow is taken and cleared before use; a disabled one is simply dropped.
        val pendingFlow = consentHolder.pendingFlow as ConsentFlow?
        if (pendingFlow != null) {
            val enabled = pendingFlow.isEnabled
            consentHolder.pendingFlow = null
            if (enabled) {
                val flow = ConsentFlow(enabled)
                val activity = pendingFlow.activity
                flow.activity = activity
                flow.listener = pendingFlow.listener
                flow.privacyPolicyUrl = pendingFlow.privacyPolicyUrl
                // With an activity, the context service is replaced only when it tracks no current
                // activity; without one, the flow uses the tracker's current activity.
                if (activity != null) {
                    if ((SdkCore.contextService as ActivityTracker).currentActivityRef?.get() == null) {
                        SdkCore.setContextService(ActivityTracker(activity.application, activity))
                    }
                } else {
                    flow.activity = (SdkCore.contextService as ActivityTracker).getCurrentActivity()
                }
                (consentHolder.activeTask as ConsentDialog?)?.dismissWithResult(0)
                // Any open dialog is dismissed with 0 before the new one is registered for
                // activity callbacks and run on the main thread.
                val task = ConsentDialog(flow)
                SdkCore.activityCallbacks.listeners.add(task)
                BackgroundExecutor.runOnMain(task)
                consentHolder.activeTask = task
            }
        }

        initializeManagers()
    }

    /**
     * Feeds config to the adapters and rebuilds the loaders and waterfalls; reached from
     * applyConfig or action 19.
     */
    fun initializeManagers() {
        // When this returns true the work goes on through ManagerAction(19), so this call stops.
        if (SdkCore.ensureMainThread(ManagerAction(19))) {
            return
        }

        if (SdkCore.testMode == true) {
            Log.e(
                "CAS.AI",
                "Initialization complete in TEST AD MODE by CAS version: 3.2.0-rc3" +
                        " for enabled placements: ${
                            Integer.toString(
                                enabledAdTypes,
                                2
                            )
                        }" +
                        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\nMake sure you replace these test ad mode to FALSE before publishing your app.\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
        } else {
            Log.d(
                "CAS.AI",
                "Initialization complete with id: $managerId by CAS version: 3.2.0-rc3" +
                        " for enabled placements: ${
                            Integer.toString(
                                enabledAdTypes,
                                2
                            )
                        } in ${config.s}"
            )
        }

        val data = config
        // Marks the config with w = true, the flag action 1 checks before applying a common config
        // directly.
        data.w = true

        var index = 0
        // Position i in d selects the matching entry of a, b and c for that network.
        data.d.forEach { info ->
            val i = index++
            androidx.activity.AdapterRegistry.getAdapter(info.networkName)?.apply {
                // An empty appID is filled from j or h according to the adapter's net value; other
                // net values leave it empty.
                if (appID.isEmpty()) {
                    val appId = when (net) {
                        "AppLovin" -> data.j
                        "AdMob" -> data.h
                        "MAX" -> data.j
                        else -> null
                    }
                    if (appId != null) {
                        appID = appId
                    }
                }

                // Each slot only grows: with a = [0.5, 0.3] the network at index 1 takes max(0.3,
                // current), so 0.2 becomes 0.3; arrays too short for i are skipped.
                for (j in 0..2) {
                    val array = when (j) {
                        0 -> data.a
                        1 -> data.b
                        2 -> data.c
                        else -> continue
                    }
                    if (i < array.size) {
                        adTypeECPM[j] = max(array[i], adTypeECPM[j])
                    }
                }

                // A network whose settings throw is disabled and the loop goes on.
                try {
                    prepareSettings(info)
                } catch (error: Throwable) {
                    info.disable()
                }
            }
        }

        // Only adapters reporting isEarlyInit are initialized here.
        androidx.activity.AdapterRegistry.adapters?.let { networks ->
            networks.forEach { network ->
                if (network.value.isEarlyInit()) {
                    network.value.initialize()
                }
            }
        }

        // Set before the rebuild, so from now on action 11 gives new loaders config.a.
        initialized = true

        // Every existing banner loader is cloned with its queue onto the new config and a.
        bannerLoaders = HashMap<AdSize, BannerLoader>(bannerLoaders.size).apply {
            bannerLoaders.forEach { (key, value) ->
                put(key, value.cloneWithQueue(config, config.a))
            }
        }

        // Copies replace the old waterfalls, using b for interstitial and c for rewarded.
        interstitialWaterfall = interstitialWaterfall.createCopy(config, config.b)
        rewardedWaterfall = rewardedWaterfall.createCopy(config, config.c)

        // Success reaches listeners through action 15 only when some are still registered.
        if (initListeners.head != null)
            BackgroundExecutor.schedule(0L, ManagerAction(15))
    }

}
