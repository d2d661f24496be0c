/*
 * Declares data access operations over stored work specs: lookups by id, name, tag, state or time,
 * updates to state and output, period bookkeeping, counting, insertion and deletion.
 */
package app.work

import android.annotation.SuppressLint
import androidx.work.Data
import work.core.WorkStatus

@SuppressLint("UnknownNullness")
interface WorkSpecDao {
    fun getUnfinishedWorkSpecs(): ArrayList<WorkSpec>

    fun getAllWorkSpecIds(): ArrayList<String>

    fun setWorkSpecOutput(workSpecId: String, output: Data)

    fun incrementPeriodCount(value: Long, workSpecId: String): Int

    fun setPeriodStart(periodStartTime: Long, workSpecId: String)

    fun insertWorkSpec(workSpec: WorkSpec)

    fun getAllWorkSpecs(): ArrayList<WorkSpec>

    fun hasUnfinishedWork(): Boolean

    fun getWorkSpecIdsByName(name: String): ArrayList<String>

    fun getWorkInfoById(id: String): WorkStatus

    /**
     * Unlike the other id lookups, this one accepts a nullable id.
     */
    fun getWorkSpec(id: String?): WorkSpec

    fun getWorkSpecState(id: String): Int

    fun getNamesForWorkSpec(id: String): ArrayList<String>

    fun getTagsForWorkSpec(id: String): ArrayList<String>

    fun getRunAttemptCount(id: String): Int

    fun updateState(state: WorkStatus, id: String): Int

    fun countAllWorkSpecs(): Int

    fun getWorkSpecsAfter(time: Long): ArrayList<WorkSpec>

    fun getWorkSpecsByState(state: Int): ArrayList<WorkSpec>

    fun getWorkSpecsByTag(tag: String): ArrayList<WorkSpec>

    fun deleteWorkSpec(id: String)

    /**
     * Removes system id entries by work spec id. Deleting the spec itself is a separate
     * deleteWorkSpec call.
     */
    fun deleteSystemIdInfo(workSpecId: String)
}
