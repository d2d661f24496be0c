package mediation

/**
 * Hears that a unit of a waterfall has changed its load state.
 */
fun interface InternalEventsHandler {
    fun onUnitChanged()
}
