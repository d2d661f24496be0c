/*
 * Base type of the handler-backed main dispatchers, such as HandlerContext, which supplies the
 * Delay scheduling through its handler.
 */
package m7

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * The opt-in is needed because Delay is internal coroutines API.
 */
@OptIn(InternalCoroutinesApi::class)
abstract class HandlerDispatcher : MainCoroutineDispatcher(), Delay {

    /**
     * Delegates to the default Delay implementation; subclasses may override it.
     */
    override fun invokeOnTimeout(millis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        super.invokeOnTimeout(millis, block, context)
}
