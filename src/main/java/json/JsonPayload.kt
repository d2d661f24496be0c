package json

/**
 * A JSON message handed to a PayloadListener.
 */
interface JsonPayload
