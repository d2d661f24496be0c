package observer

import value.ValueChange

/**
 * Hears a value change.
 */
fun interface ChangeObserver {
    fun onChange(change: ValueChange)
}
