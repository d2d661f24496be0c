/*
 * Pairs a work spec id, which may be null, with a prerequisite id.
 */
package app.work

class WorkPrerequisite(
    val workSpecId: String?,
    val prerequisiteId: String
)
