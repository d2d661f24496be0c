package mediation.base

/**
 * The network cannot serve the requested format; code is the error code of the failed load.
 */
class FormatException(val code: Int) : RuntimeException("Format not supported")
