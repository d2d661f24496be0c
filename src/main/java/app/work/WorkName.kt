package app.work

/**
 * Pairs a name with the work spec it names (see WorkSpecDao.getNamesForWorkSpec); the id may be null.
 */
class WorkName(
    val name: String,
    val workSpecId: String?
)
