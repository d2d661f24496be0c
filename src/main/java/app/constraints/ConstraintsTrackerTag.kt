/*
 * Logging tag shared by the constraints tracker code, built with Logger.tagFor.
 */
package app.constraints

import work.core.Logger

val TAG = Logger.tagFor("WorkConstraintsTracker")
