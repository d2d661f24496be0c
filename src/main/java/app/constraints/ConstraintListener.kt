package app.constraints

/**
 * The trackers' listeners are WorkManager's own constraint listeners.
 */
typealias ConstraintListener = androidx.work.impl.constraints.ConstraintListener<Any?>
