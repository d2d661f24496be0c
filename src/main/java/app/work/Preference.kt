/*
 * Holds a key and a Long value, either of which may be null.
 */
package app.work

data class Preference(
    val key: String?,
    val value: Long?
)
