package concurrent

/**
 * The futures that work runs on are Guava's listenable futures.
 */
typealias ListenableFuture = com.google.common.util.concurrent.ListenableFuture<*>
