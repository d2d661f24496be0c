/*
 * Reports network state from ConnectivityManager. isConnected probes the active network again,
 * stores a connection-type code and returns whether that code is non-zero. The code is 0 with no
 * network or no internet capability, 2 for Wi-Fi or Wi-Fi Aware, 1 for Ethernet, and 4 to 7 for
 * cellular by generation from TelephonyManager. It stays 3 when the transport or the generation
 * can't be told. getConnectionType returns the last stored code without probing, and post runs an
 * action on BackgroundExecutor after 2000 ms.
 */
package app.ads3

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import executor.BackgroundExecutor

internal class NetworkStateMonitor(context: Application?) : NetworkState {
    // 0 none, 1 ethernet, 2 wifi, 3 unknown, 4..7 mobile 2G..5G
    private var connectionType = 3
    private val connectivityManager =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    override fun getConnectionType(): Int = connectionType

    override fun isConnected(): Boolean {
        // Without a ConnectivityManager nothing is probed, so the code stays 3 and isConnected
        // returns true.
        connectivityManager?.run {
            var resultType = 3
            // Any exception while probing is logged and leaves resultType at 3, which is then
            // stored, so a failed probe counts as connected.
            try {
                val sdkInt = Build.VERSION.SDK_INT
                val networkCapabilities = getNetworkCapabilities(activeNetwork)
                if (networkCapabilities == null || !networkCapabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET
                    )
                ) {
                    // Internet disconnected
                    resultType = 0
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    resultType = 2
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    try {
                        // A missing application or TelephonyManager throws here, and the inner
                        // catch keeps resultType at 3.
                        val telephonyManager = (SdkCore.contextService as ActivityTracker).requireApplication()
                            .getSystemService(TelephonyManager::class.java)!!
                        resultType = when (
                            if (sdkInt >= Build.VERSION_CODES.N) {
                                telephonyManager.dataNetworkType
                            } else {
                                @Suppress("DEPRECATION")
                                telephonyManager.networkType
                            }
                        ) {
                            TelephonyManager.NETWORK_TYPE_1xRTT,
                            TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_IDEN,
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_GSM -> 4
                            // Example: HSPA maps to 5, so connectionType becomes 5 and isConnected
                            // returns true.
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_HSPAP,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                            TelephonyManager.NETWORK_TYPE_EHRPD,
                            TelephonyManager.NETWORK_TYPE_UMTS -> 5
                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_IWLAN,
                            19 -> 6
                            TelephonyManager.NETWORK_TYPE_NR -> 7
                            else -> resultType
                        }
                    } catch (e: Throwable) {
                        // Mobile generation stays unknown
                    }
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    resultType = 1
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    resultType = 2
                }
            } catch (t: Throwable) {
                Log.w("CAS.AI", "Detect internet connection failed: $t")
            }
            // The result is stored even when probing failed partway.
            connectionType = resultType
        }
        return connectionType != 0
    }

    override fun getConnectivityManager(): ConnectivityManager? = connectivityManager

    override fun post(action: Runnable) {
        BackgroundExecutor.schedule(action, 2000)
    }
}
