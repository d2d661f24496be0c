package mediation.base

/**
 * An agent cannot be made from the given settings; message names what is wrong.
 */
class AdException(message: String) : Exception(message)
