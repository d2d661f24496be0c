package value

/**
 * Holds one value.
 */
fun interface ValueHolder {
    fun value(): Any?
}
