package mediation

import mediation.base.AdInstance

/**
 * Hears how one agent's load ended: ready, or failed or timed out.
 */
interface AgentLoadListener {
    fun onAgentFailed(instance: AdInstance)

    fun onAgentReady(instance: AdInstance)
}
