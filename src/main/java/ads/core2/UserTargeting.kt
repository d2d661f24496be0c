/*
 * Mutable targeting values; age and gender default to 0, location to null.
 */
package ads.core2

import android.location.Location

class UserTargeting {
    var age: Int = 0
    var gender: Int = 0
    var location: Location? = null
}
