/*
 * Collects and caches app and device facts for ad requests: the app label, version, Android ID,
 * advertising ID and user agent. Most loaders return early once their field is set, so repeated
 * calls are cheap. reset clears only the name and version, so the next collectAppInfo reads them
 * again. collectAppInfo chains the name, version and user agent loaders, while the network, IP and
 * advertising ID loaders are called on their own. Failures are logged or swallowed and leave the
 * field null, so readers must accept missing values.
 */
package app.ads3

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings
import app.util.logError
import cas.jobs.PackageHelper
import java.net.URL
import java.util.Locale

internal class AppInfo {

    var appName: String? = null
        private set
    var versionName: String? = null
        private set
    var versionCode: Long = 0
        private set
    var userAgent: String? = null
    var buildId: String? = null
    var osVersion: String? = null
    var deviceModel: String? = null
    var advertisingId: String? = null
    var limitAdTracking: Int = 0
    var androidId: String? = null
        private set
    var appSetId: String? = null
    var manufacturer: String? = null
    var targetSdk = 0
    var status: Int = 1

    // Device and network facts for bid requests, filled by ManagerImpl.applyConfig.
    var ipv4Address: String? = null
    var ipv6Address: String? = null
    var countryIso3: String? = null
    var userId: String? = null
    var operatorName: String? = null
    var cleartextPermitted = 1
    var deviceType = 4
    var connectionType = 0

    /** The id to list in the test device ids to get test ads on this device. */
    val testDeviceId: String?
        get() = androidId

    /**
     * Delegates to getAndroidId, so the first call reads and caches the value and later calls
     * return the cache.
     */
    fun getDeviceId(context: Context): String? = getAndroidId(context)

    /**
     * Drops the cached app facts so that collectAppInfo reads them again.
     */
    fun reset() {
        // Only these two fields are cleared, because loadAppName and loadAppVersion skip their
        // work while their field is non-null.
        appName = null
        versionName = null
    }

    fun collectAppInfo(context: Context, info: ApplicationInfo?) {
        loadAppName(context, info)
        loadAppVersion()
        getUserAgent(context)
    }

    fun collectNetworkInfo(context: Context) {
        // The context is not used; the type comes from whichever NetworkState SdkCore currently
        // holds.
        connectionType = SdkCore.networkMonitor.getConnectionType()
    }

    /**
     * Any exception, including the package-not-found case, counts as not installed.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Throwable) {
        false
    }

    /**
     * Asks the public address service that the setting "ip_lookup_url" names, if any, and keeps
     * its answer as the device's address.
     */
    fun getGlobalIP() {
        val url = SdkCore.getMetadata("ip_lookup_url") ?: return
        try {
            // readText does a blocking network read on the calling thread, and surrounding
            // whitespace is trimmed from the answer.
            val ip = URL(url).readText().trim()
            // An answer containing a colon is stored as IPv6 and anything else as IPv4; the other
            // field keeps its earlier value.
            if (ip.contains(':')) ipv6Address = ip else ipv4Address = ip
        } catch (e: Throwable) {
            e.logError("Get global IP")
        }
    }

    fun loadAppName(context: Context, info: ApplicationInfo?) {
        if (appName != null) return
        appName = try {
            val applicationInfo = info ?: context.applicationInfo
            val labelRes = applicationInfo.labelRes
            // A labelRes of 0 means the label is a plain string rather than a resource, so
            // nonLocalizedLabel is used.
            if (labelRes == 0) {
                applicationInfo.nonLocalizedLabel?.toString()
            } else {
                // The resource is resolved through a copy of the configuration set to English, so
                // the name does not follow the device language and the app's own resources stay
                // unchanged.
                val config = Configuration(context.resources.configuration)
                config.setLocale(Locale.ENGLISH)
                context.createConfigurationContext(config).getString(labelRes)
            }
        } catch (e: Throwable) {
            e.logError("Get app name")
            null
        }
    }

    fun loadAdvertisingId(application: Application, prefix: String): Boolean {
        var id: String? = null

        var identifierClass: Class<*>? = null

        try {
            // The class is looked up by name under the given prefix, so a missing library just
            // leaves identifierClass null.
            identifierClass = Class.forName("$prefix.sdk.identifier.AdvertisingIdClient")
        } catch (e: Throwable) {
        }

        if (identifierClass != null) {
            try {
                // Reflection calls the static getAdvertisingIdInfo and then the result's getters;
                // any failure is swallowed, leaves id null and makes the method return false.
                val infoObject = identifierClass.getMethod("getAdvertisingIdInfo",
                    Context::class.java).invoke(null, application) as Any
                val infoClass = infoObject::class.java

                limitAdTracking = if (infoClass.getMethod("isLimitAdTrackingEnabled").invoke(infoObject) as Boolean) 1 else 0
                id = infoClass.getMethod("getId").invoke(infoObject) as String
                advertisingId = id
            } catch (e: Throwable) {
            }
        }
        return id != null
    }

    fun loadAppVersion() {
        if (versionName != null) return
        try {
            val context = SdkCore.contextService.getApplication().applicationContext
            val info = PackageHelper.getPackageInfo(0, context)
            this.versionName = info.versionName
            // longVersionCode exists from API 28; older devices widen the int versionCode.
            this.versionCode =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        } catch (e: Throwable) {
            e.logError("Get App version")
        }
    }

    fun getAndroidId(context: Context): String? {
        var id = androidId
        // A failed read stores null again, so the next call retries.
        if (id == null) {
            id = try {
                PackageHelper.normalizeId(
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID), null)
                    .uppercase(Locale.ENGLISH)
            } catch (e: Throwable) {
                e.logError("Get Android Id")
                null
            }
            androidId = id
        }
        return id
    }

    fun getUserAgent(context: Context): String? {
        var agent = userAgent
        if (agent == null) {
            try {
                agent = WebSettings.getDefaultUserAgent(context)
            } catch (e: Throwable) {
                e.logError("Get user agent")
            }
            userAgent = agent
            // The fallback order is the WebView default, then the http.agent system property, then
            // a string built from this device's release, model and build id.
            if (agent == null) {
                userAgent = System.getProperty("http.agent")
                agent = userAgent
            }
            if (agent == null) {
                userAgent = "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL} Build/${Build.ID}) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.5481.153 Mobile Safari/537.36"
            }
        }
        return userAgent
    }
}
