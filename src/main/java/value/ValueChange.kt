package value

/**
 * One change of a value, handed to a ChangeObserver.
 */
interface ValueChange
