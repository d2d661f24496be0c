package app.work

/**
 * The tag is required and the value may be null.
 */
class WorkTag(
    val tag: String,
    val value: String?
)
