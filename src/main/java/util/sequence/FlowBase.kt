/*
 * Open subclass of AdHelper that adds no members of its own.
 */
package util.sequence

import app.util.AdHelper

open class FlowBase : AdHelper()
