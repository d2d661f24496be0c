package mediation

import mediation.base.NetworkInfo
import mediation.base.RemoteFields

/**
 * Network entry of an agent that has no remote config entry.
 */
class DefaultNetworkInfo(val netId: Int, name: String?, label: String?) : NetworkInfo {
    override val priority = 0
    override val adUnit = ""
    override val networkConfig: RemoteFields
        get() = RemoteFields()
    override val version = label ?: ""
    override val networkName = name ?: ""
}
