package ads.integration

import android.content.Context
import mediation.base.NetworkAdapter

/**
 * One row of the integration page: an adapter's name and its three checks. A null check is missing;
 * a failed one starts with ERROR.
 */
class AdapterInfo(val name: String, val version: String?, val sdkVersion: String?, val configuration: String?) {

    /**
     * Reads the checks from a registered adapter. The SDK version found must be the one the adapter
     * requires; an SDK whose classes are missing throws and counts as missing.
     */
    constructor(adapter: NetworkAdapter, context: Context) : this(
        adapter.net,
        adapter.adapterVersion.ifEmpty { adapter.requiredVersion },
        sdkCheck(adapter),
        configCheck(adapter, context)
    )

    companion object {
        const val ERROR = "Error: "

        private fun sdkCheck(adapter: NetworkAdapter): String? {
            val found = try {
                adapter.versionAndVerify
            } catch (e: Throwable) {
                ""
            }
            return when {
                found.isEmpty() -> null
                found != adapter.requiredVersion -> "$ERROR$found, ${adapter.requiredVersion} required"
                else -> found
            }
        }

        private fun configCheck(adapter: NetworkAdapter, context: Context): String {
            val error = try {
                adapter.getIntegrationError(context) ?: adapter.getVerifyError(false)
            } catch (e: Throwable) {
                e.toString()
            }
            return if (error.isNullOrEmpty()) "OK" else ERROR + error
        }
    }
}
