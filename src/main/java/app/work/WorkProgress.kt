/*
 * Associates a work spec id with its progress, stored as a Data payload.
 */
package app.work

import androidx.work.Data

class WorkProgress(
    val workSpecId: String,
    val progress: Data
)
