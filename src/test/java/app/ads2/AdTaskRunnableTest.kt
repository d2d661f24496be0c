/*
 * Checks several small components one by one: a serial executor queue, a worker wrapper's cancel
 * path, a constraint tracker, multi-instance invalidation, a view transition with an integration
 * step view, and a deferred provider. Most use the direct executor field, which runs tasks on the
 * calling thread, so effects are visible right after the call. The view test instead idles the
 * main looper before reading the tags.
 */
package app.ads2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.c_2
import app.constraints.ConstraintListener
import app.trackers.ConstraintTracker
import com.velvazo.skazka.littlekids.R
import com.velvovik.internal.integration.IntegrationStepView
import db.InvalidationTracker
import db.MultiInstanceInvalidationClient
import futures.AbstractFuture
import inject.DeferredProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import versions.VersionInfo
import work.impl.WorkerWrapper

@RunWith(RobolectricTestRunner::class)
class AdTaskRunnableTest {
    /**
     * Runs each task at once on the calling thread, so every effect is in place when execute
     * returns.
     */
    private val direct = java.util.concurrent.Executor { it.run() }

    @Test
    fun workManagerBranches() {
        val ran = ArrayList<String>()
        val queue = SerialExecutor.Queue(direct)
        queue.execute { ran += "a" }
        // The task's exception escapes execute, yet the queue still runs c afterwards, so one
        // failure does not stall it.
        assertThrows(IllegalStateException::class.java) { queue.execute { ran += "b"; error("b failed") } }
        queue.execute { ran += "c" }
        assertEquals(listOf("a", "b", "c"), ran)

        val stopped = WorkerWrapper(direct)
        val stoppedWork = AbstractFuture<Any?>()
        stopped.runWorker(stoppedWork)
        // Interrupting the running worker cancels the future it was given.
        stopped.interrupt()
        val finished = WorkerWrapper(direct)
        val finishedWork = AbstractFuture<Any?>()
        finished.runWorker(finishedWork)
        // Completing the result instead leaves the work future uncancelled.
        finished.resultFuture.set("done")
        assertTrue(stoppedWork.isCancelled)
        assertFalse(finishedWork.isCancelled)

        val states = ArrayList<Any?>()
        val tracker = ConstraintTracker(direct, false)
        tracker.addListener(object : ConstraintListener {
            override fun onConstraintChanged(value: Any?) { states += value }
        })
        // The listener sees the new state once, delivered through direct.
        tracker.setState(true)
        assertEquals(listOf<Any?>(true), states)
    }

    @Test
    fun roomInvalidationReachesOtherObservers() {
        val tracker = InvalidationTracker()
        val seen = ArrayList<Set<String>>()
        tracker.addObserver { seen += it }
        val tables = arrayOf("stories")
        // The client passes the array of tables on to the tracker, whose observers get them as a
        // set.
        MultiInstanceInvalidationClient(tracker, direct).onInvalidation(tables)
        assertEquals(listOf(setOf("stories")), seen)
    }

    @Test
    fun viewTransitionTagsViewsAndIntegrationStepShowsVersion() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = FrameLayout(activity)
        activity.setContentView(layout)
        val view = View(activity).apply { setTag(R.id.tag_state_description, "old") }
        layout.addView(view)
        c_2(R.id.banner, R.id.tag_state_description).applyTo(layout, view)
        // The tags are read only after the main looper has run its pending tasks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.getTag(R.id.banner) is Long)
        assertNull(view.getTag(R.id.tag_state_description))

        val step = IntegrationStepView(activity)
        // Running the task writes the name and version into the step's text as "Adapter: 4.2".
        AdTaskRunnable(-1, step, VersionInfo("Adapter", "4.2")).run()
        assertEquals("Adapter: 4.2", step.text.toString())
    }

    @Test
    fun deferredProviderHandsItselfToTheWaitingHandler() {
        val handed = ArrayList<Any?>()
        // The handler receives the provider itself and reads its value through get.
        val deferred = DeferredProvider { handed += it.get() }
        // set with the direct executor hands the provider to the waiting handler at once.
        deferred.set({ "analytics" }, direct)
        assertEquals(listOf<Any?>("analytics"), handed)
        assertEquals("analytics", deferred.get())
    }
}
