package m7

class e_2(
    private val context: f_2,
    private val pendingTask: d_2
) : (Throwable?) -> Unit {
    /**
     * Runs for any cause, including null, and removes pendingTask from context.b.
     */
    override fun invoke(cause: Throwable?) {
        context.b.removeCallbacks(pendingTask)
    }

}
