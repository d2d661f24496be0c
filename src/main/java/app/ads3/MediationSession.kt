package app.ads3

import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.sdk.AdCallback
import java.lang.ref.WeakReference
import property.PropertyHolder

internal class MediationSession(manager: MediationManagerImpl, val callback: AdCallback) {

    /**
     * Only a weak reference to the manager is kept, so this session does not keep it alive.
     */
    val managerHolder = PropertyHolder(WeakReference(manager))
    private val manager: MediationManagerImpl by managerHolder

    var closed = false
    var startTime = 0L
}
