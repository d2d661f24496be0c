package dispatch

/**
 * Holds the consent flow that waits for the config, and the dialog that runs it.
 */
class ConsentHolder(val kind: Int) {
    @JvmField
    var pendingFlow: Any? = null

    @JvmField
    var activeTask: Any? = null

    @JvmField
    var consent: Any? = null
}
