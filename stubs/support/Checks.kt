// Stand-in for a support-library precondition (R8-renamed): a null check.
package support

object Checks {
    @JvmStatic
    fun checkObject(value: Any?): Any = requireNotNull(value)
}
