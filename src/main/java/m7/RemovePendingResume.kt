package m7

class RemovePendingResume(
    private val context: HandlerContext,
    private val pendingTask: ResumeUndispatchedRunnable
) : (Throwable?) -> Unit {
    /**
     * Runs for any cause, including null, and removes pendingTask from context.handler.
     */
    override fun invoke(cause: Throwable?) {
        context.handler.removeCallbacks(pendingTask)
    }

}
