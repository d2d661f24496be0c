package app.work

/**
 * The rows that WorkSpecDao reads and writes are WorkManager's own work specs.
 */
typealias WorkSpec = androidx.work.impl.model.WorkSpec
