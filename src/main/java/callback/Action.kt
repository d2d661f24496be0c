package callback

/**
 * A deferred step whose result, if any, is handed back.
 */
fun interface Action {
    fun apply(): Any?
}
