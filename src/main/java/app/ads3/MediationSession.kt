/*
 * Pairs an AdCallback with a ManagerImpl held through PropertyHolder, along with a closed flag and
 * a start time.
 */
package app.ads3

import ads.core.ManagerImpl
import com.velvovik.sdk.AdCallback
import delegates.PropertyHolder

internal class MediationSession(manager: ManagerImpl, val callback: AdCallback) {

    val managerHolder = PropertyHolder<ManagerImpl?>(manager, 9)
    val manager: ManagerImpl? by managerHolder

    var closed = false
    var startTime = 0L
}
