package app.util

/**
 * Logs a message under this tag.
 */
fun String.logInfo(message: String) {
    AdHelper.logInfo(this, message)
}

/**
 * Names a network adapter's init state.
 */
fun describeInitState(state: Int): String = when (state) {
    0 -> "Initialized"
    1 -> "Not initialized"
    2 -> "Initializing"
    4 -> "Initialization timeout"
    5 -> "Initialization failed"
    else -> "Unknown state $state"
}
