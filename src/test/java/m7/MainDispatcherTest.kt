/*
 * Checks that HandlerDispatchers.main dispatches coroutines onto the main looper, that delay()
 * resumes after exactly its time in looper time, and that cancelling removes the resume message it
 * had posted.
 */
package m7

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainDispatcherTest {
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun runsOnMainLooperAndResumesAfterDelay() {
        val steps = mutableListOf<Any>()
        // launch dispatches through the main looper's handler instead of running at once, so the
        // list stays empty until the looper is idled.
        CoroutineScope(HandlerDispatchers.main!!).launch {
            steps += Looper.myLooper() == Looper.getMainLooper()
            delay(1000)
            steps += "resumed"
        }
        assertEquals(listOf<Any>(), steps)
        looper.idle()
        assertEquals(listOf<Any>(true), steps)
        // At 999 ms the resume hasn't run. One more millisecond brings it to 1000 ms and it runs.
        looper.idleFor(Duration.ofMillis(999))
        assertEquals(1, steps.size)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf(true, "resumed"), steps)
    }

    @Test
    fun cancellingRemovesThePendingResume() {
        // The cast gives access to the dispatcher's handler, whose queue the test inspects.
        val main = HandlerDispatchers.main as HandlerContext
        val job = CoroutineScope(main).launch { delay(1000) }
        looper.idle()
        // After the first idle the coroutine is suspended in delay with a delayed message posted.
        // Cancelling must take that message out of the queue.
        job.cancel()
        looper.idle()
        // Runnables posted to a Handler carry message code 0, so no pending resume remains.
        assertFalse(main.handler.hasMessages(0))
    }
}
