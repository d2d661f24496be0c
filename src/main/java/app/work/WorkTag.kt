package app.work

/**
 * Pairs a tag with a work spec it marks (see WorkSpecDao.getTagsForWorkSpec); the id may be null.
 */
class WorkTag(
    val tag: String,
    val workSpecId: String?
)
