/*
 * Connectivity view that other code queries and posts network-dependent actions to.
 */
package app.ads3

import android.net.ConnectivityManager

internal interface NetworkState {

    fun isConnected(): Boolean

    fun getConnectionType(): Int

    fun getConnectivityManager(): ConnectivityManager?

    fun post(action: Runnable)
}
