package app.work

/**
 * Pairs a name with an optional tag.
 */
class WorkName(
    val name: String,
    val tag: String?
)
