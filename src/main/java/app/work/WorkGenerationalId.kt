/*
 * Identifies a work spec by its id together with its generation number.
 */
package app.work

data class WorkGenerationalId(
    val workSpecId: String,
    val generation: Int
)
