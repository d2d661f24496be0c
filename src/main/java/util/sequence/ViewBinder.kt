/*
 * Abstract base declaring suspending operations that bind a View and handle an iterator of T.
 */
package util.sequence

import android.view.View

abstract class ViewBinder<T> {

    abstract suspend fun bindView(view: View)

    abstract suspend fun transformAll(iterator: Iterator<T>)
}
