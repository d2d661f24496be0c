package mediation.base

/**
 * Reports an agent's failed load on the executor: the error code, its message and the delay in
 * seconds before the agent may load again.
 */
class LoadFailureTask(
    private val agent: AdInstance,
    private val message: String?,
    private val code: Int,
    private val delay: Float
) : Runnable {
    override fun run() {
        agent.failLoad(code, (delay * 1000).toLong(), message ?: "")
    }
}
