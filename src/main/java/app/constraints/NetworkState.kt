/*
 * Snapshot of four network flags, compared by value because it is a data class.
 */
package app.constraints

data class NetworkState(
    val isConnected: Boolean,
    val isValidated: Boolean,
    val isMetered: Boolean,
    val isNotRoaming: Boolean
)
