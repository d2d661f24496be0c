// Stand-in for Room's query-callback database (R8-renamed): each statement is handed to the callback executor.
package db

import app.ads2.AdTaskRunnable
import java.util.concurrent.Executor

class QueryInterceptor(private val executor: Executor) {
    fun execSQL(sql: String) = executor.execute(AdTaskRunnable(3, this, sql))
}
