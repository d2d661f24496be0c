/*
 * Implements many unrelated callback and factory interfaces in one class, and kind selects the
 * behavior of extract, createView and map only. Together they extract a string for a context,
 * apply the bottom system-bar inset as a margin, build a density-scaled label or button, convert
 * values by type, and forward impression and token callbacks. The remaining methods are empty or
 * return fixed results: null, a new empty list, or the registrar's own components.
 */
package app.work

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import callback.Action
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.inmobi.commons.utils.json.Constructor
import com.inmobi.media.ei
import com.inmobi.media.ek
import com.unity3d.services.ads.token.INativeTokenGeneratorListener
import com.unity3d.services.ads.token.InMemoryTokenStorage
import factory.Factory
import json.JsonPayload
import json.JsonWrapper
import mapping.Mapper
import observer.ChangeObserver
import org.json.JSONObject
import payload.PayloadListener
import value.ValueChange
import value.ValueHolder

class ServiceDispatcher(val kind: Int) : Action, OnApplyWindowInsetsListener,
    LibraryVersionComponent.VersionExtractor, ComponentRegistrarProcessor, ek.a_2, Constructor,
    INativeTokenGeneratorListener, PayloadListener, Mapper, ChangeObserver, Factory {

    override fun extract(context: Context): String {
        // kind 2 takes the first branch. Every other kind reads the installer package name and
        // returns an empty string when none is recorded.
        return when (kind) {
            2 -> FirebaseCommonRegistrar.a(context)
            else -> {
                val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                if (installerPackageName != null) FirebaseCommonRegistrar.b(installerPackageName) else ""
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The view must carry FrameLayout.LayoutParams or this cast throws. Returning CONSUMED
        // means child views receive no further insets.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.bottomMargin = systemBars.bottom
        view.setLayoutParams(params)
        return WindowInsetsCompat.CONSUMED
    }

    override fun createView(id: Int, context: Context): Any {
        val view: View
        val metrics = DisplayMetrics()
        var densityMultiplier = 1f
        if (context is Activity) {
            context.windowManager.defaultDisplay.getMetrics(metrics)
            // Sizes are scaled by densityDpi / 160, so 480 dpi gives a multiplier of 3. With a
            // non-Activity context the multiplier stays 1 and the sizes act as raw pixels.
            densityMultiplier = metrics.densityDpi.toFloat() / 160f
        }
        // kind 16 builds a bottom-aligned 50x26 label with a margin of 5 on the left and bottom,
        // which is 150x78 px with 15 px margins at multiplier 3. Any other kind builds a
        // transparent 200x26 button.
        if (kind == 16) {
            val text = TextView(context)
            text.setId(id)
            text.setTextColor(Color.WHITE)
            text.setTextSize(11f)
            text.setGravity(Gravity.CENTER)
            val params = RelativeLayout.LayoutParams(
                (50 * densityMultiplier).toInt(),
                (26 * densityMultiplier).toInt()
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            val margin = (5 * densityMultiplier).toInt()
            params.setMargins(margin, 0, 0, margin)
            text.setLayoutParams(params)
            view = text
        } else {
            val button = Button(context)
            button.setId(id)
            // Clearing the transformation method stops the button text from being shown in all
            // caps.
            button.setTransformationMethod(null)
            button.setTextColor(Color.WHITE)
            button.setTextSize(12f)
            button.setBackgroundColor(Color.TRANSPARENT)
            button.setGravity(Gravity.CENTER_VERTICAL)
            val params = RelativeLayout.LayoutParams(
                (200 * densityMultiplier).toInt(),
                (26 * densityMultiplier).toInt()
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.setMargins(0, 0, 0, (5 * densityMultiplier).toInt())
            button.setLayoutParams(params)
            // A left padding of 65 (195 px at multiplier 3) shifts the text right inside the
            // 200-wide button.
            button.setPadding((65 * densityMultiplier).toInt(), 0, 0, 0)
            view = button
        }
        return view
    }

    override fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> {
        return registrar.components
    }

    override fun apply(): Any? {
        return null
    }

    override fun onPayload(payload: JsonPayload) {
    }

    override fun construct(): Any {
        return ArrayList<Any>()
    }

    override fun map(value: Any?): Any? {
        // kind 11 casts to a nullable String, 12 reads a ValueHolder, 13 unwraps a JsonWrapper,
        // and any other kind wraps a JSONObject. A value of the wrong type throws, and so does
        // null for any kind except 11.
        return when (kind) {
            11 -> value as String?
            12 -> (value as ValueHolder).value()
            13 -> (value as JsonWrapper).unwrap()
            else -> JsonWrapper(value as JSONObject)
        }
    }

    override fun onChange(change: ValueChange) {
    }

    override fun onImpressed(view: View, data: Any?) {
        ei.b(view, data)
    }

    override fun onReady(token: String?) {
        InMemoryTokenStorage.a(token)
    }
}
