/*
 * A Runnable that builds a request from the config_url setting, the manager id and the enabled
 * types, then parses the response into a RemoteConfig. It writes that config to the manager's
 * cache file and passes it to applyConfig. A failed fetch or parse posts action 20 and returns
 * before the cache is touched. A failed cache write is only logged, and the config is still
 * applied.
 */
package cas.jobs

import android.content.Context
import ads.core.ManagerImpl
import app.ads3.SdkCore
import app.util.AdHelper
import com.vungle.warren.utility.SdkHelpers
import executor.BackgroundExecutor
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Fetches the manager's config from the address in the "config_url" setting, caches it and applies
 * it. Without an address, or on any failure, the manager hears action 20, "No connection".
 */
class RemoteConfigLoader(
    private val context: Context,
    private val manager: ManagerImpl,
    private val enabledTypes: Int
) : Runnable {

    override fun run() {
        val config = try {
            val base = SdkCore.getMetadata("config_url") ?: throw IllegalStateException("No config URL")
            // For example, base B with manager id "main x" and types 7 gives B?id=main+x&types=7.
            val url = base + "?id=" + URLEncoder.encode(manager.managerId, "UTF-8") + "&types=" + enabledTypes
            val connection = URL(url).openConnection() as HttpURLConnection
            // Both timeouts are 10 s, so a stalled server ends in the catch path instead of
            // hanging.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            val body = connection.inputStream.use { it.reader().readText() }
            RemoteConfig.fromJson(body) ?: throw IllegalStateException("Bad config")
        } catch (e: Throwable) {
            AdHelper.logError(e, "Load config: ", e)
            BackgroundExecutor.post(manager.ManagerAction(20))
            return
        }
        // Set before toJson, so the cached copy is stored with w set to true as well.
        config.w = true
        try {
            RemoteConfig.cacheFile(context, SdkHelpers.configKey(manager)).writeText(config.toJson())
        } catch (e: Throwable) {
            AdHelper.logError(e, "Cache config: ", e)
        }
        manager.applyConfig(config)
    }
}
