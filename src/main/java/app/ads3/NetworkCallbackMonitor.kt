/*
 * Tracks internet connectivity through ConnectivityManager callbacks and holds actions that need
 * the network until it returns. post queues actions. When a callback sees the state change to
 * connected, run is scheduled on BackgroundExecutor and hands the queue to SdkHelpers.runPending.
 * The connection type and the manager come from the wrapped NetworkStateMonitor.
 */
package app.ads3

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import cas.jobs.CallHandler
import com.vungle.warren.utility.SdkHelpers
import executor.BackgroundExecutor
import executor.EventList

internal class NetworkCallbackMonitor(application: Application, handler: CallHandler) :
        ConnectivityManager.NetworkCallback(), NetworkState, Runnable {

    private val connectivity = NetworkStateMonitor(application)

    private val pendingActions = EventList<Runnable>()

    /**
     * Read once at construction; the callbacks change it only when a fresh check differs.
     */
    private var connected: Boolean = connectivity.isConnected()

    init {
        connectivity.getConnectivityManager()?.also { manager ->
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
            // Passing a handler needs API 26; older versions register without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.registerNetworkCallback(request, this, handler)
            } else {
                manager.registerNetworkCallback(request, this)
            }
        }
    }

    override fun getConnectionType(): Int = connectivity.getConnectionType()

    override fun isConnected(): Boolean = connected

    override fun getConnectivityManager(): ConnectivityManager? = connectivity.getConnectivityManager()

    override fun post(action: Runnable) {
        pendingActions.add(action)
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // The network argument is ignored and the monitor's own check decides, so a second network
        // appearing while already connected changes nothing.
        val newState = connectivity.isConnected()
        if (newState == connected) return
        connected = newState
        if (newState) {
            BackgroundExecutor.execute(this)
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        val newState = connectivity.isConnected()
        if (newState == connected) return
        connected = newState
        if (newState) {
            BackgroundExecutor.execute(this)
        }
    }

    override fun run() {
        SdkHelpers.runPending(pendingActions)
    }
}
