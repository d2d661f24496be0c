/*
 * Checks ServiceDispatcher as an insets listener, a view factory and a value mapper, each chosen
 * here by the integer passed to its constructor. It also checks the platform and installer version
 * components of FirebaseCommonRegistrar. The activity is built at xxhdpi, density 3, which fixes
 * the pixel sizes expected in the factory test.
 */
package app.work

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.firebase.FirebaseCommonRegistrar
import factory.Factory
import json.JsonWrapper
import mapping.Mapper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import value.ValueHolder

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class ServiceDispatcherTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun extractsPlatformVersionAndInstaller() {
        // The installer name holds a slash and a space, and the expected value shows both turned
        // into underscores.
        activity.packageManager.setInstallerPackageName(activity.packageName, "store/app one")
        val versions = FirebaseCommonRegistrar().components.map { it.factory.create(activity) }
        assertEquals(listOf("android-platform/35", "android-installer/store_app_one"), versions)
    }

    @Test
    fun insetsBecomeTheBottomMargin() {
        val view = TextView(activity)
        // Adding the view to a FrameLayout gives it FrameLayout.LayoutParams, which the margin
        // check casts to.
        FrameLayout(activity).addView(view)
        // The system bars take 10 at the top and 48 at the bottom. Only the bottom inset is
        // expected to become the margin.
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 10, 0, 48)).build()
        ViewCompat.setOnApplyWindowInsetsListener(view, ServiceDispatcher(0))
        // The listener consumes the insets, so the dispatch returns a consumed instance.
        assertTrue(ViewCompat.dispatchApplyWindowInsets(view, insets).isConsumed)
        assertEquals(48, (view.layoutParams as FrameLayout.LayoutParams).bottomMargin)
    }

    @Test
    fun factoryMakesLabelOrButton() {
        // Kind 16 gives a plain TextView with the given id and 150 by 78 px layout params. Kind 1
        // gives a Button 600 px wide with 195 px left padding.
        val label = (ServiceDispatcher(16) as Factory).createView(7, activity) as TextView
        assertTrue(label !is Button)
        assertEquals(listOf(7, 150, 78), listOf(label.id, label.layoutParams.width, label.layoutParams.height))
        val button = (ServiceDispatcher(1) as Factory).createView(8, activity) as Button
        assertEquals(listOf(8, 600, 195), listOf(button.id, button.layoutParams.width, button.paddingLeft))
    }

    @Test
    fun mapsByKind() {
        val json = JSONObject()
        // Kind 11 returns its input as is, and 12 returns a ValueHolder's value. Kind 13 unwraps a
        // JsonWrapper, while 0 wraps the same JSONObject in a new JsonWrapper.
        val map = { kind: Int, value: Any? -> (ServiceDispatcher(kind) as Mapper).map(value) }
        assertEquals("s", map(11, "s"))
        assertEquals(5, map(12, ValueHolder { 5 }))
        assertSame(json, map(13, JsonWrapper(json)))
        assertSame(json, (map(0, json) as JsonWrapper).unwrap())
    }
}
