/*
 * Static helpers for the ad SDK: finding the cache directory through Universal Image Loader, a
 * private preferences file with a version marker, logging under the tag "Mediation", and laying
 * out a native ad into a CASNativeView. bindNativeView builds the whole view tree first. Only
 * after that does it register the icon, headline, body and call-to-action views with the native
 * view.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.graphics.Typeface
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ads.core2.AdSize
import app.ads3.SdkCore
import com.velvovik.sdk.nativead.CASNativeView
import mediation.base.NativeContent

/**
 * Shared helpers of the SDK.
 */
open class AdHelper {

    /** Names a cached image file after its address. */
    fun generate(imageUri: String): String = imageUri.hashCode().toString()

    companion object {
        @JvmStatic
        fun getCacheDirectory(context: Context, preferExternal: Boolean): java.io.File =
            com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context, preferExternal)

        // migratePrefsVersion compares this against the stored "pref_version". If the value is
        // raised, any prefs holding an older value report false once; they then match after the
        // caller applies the editor.
        private const val PREFS_VERSION = 1

        @JvmStatic
        fun getPrefs(context: Context): SharedPreferences =
            context.getSharedPreferences("com.velvovik.sdk.prefs", Context.MODE_PRIVATE)

        @JvmStatic
        fun logError(error: Throwable, message: String, cause: Throwable?) {
            // The error's text is appended to the message. The Throwable.logError extension below
            // passes "$message: ", so the entry reads "message: error" and carries the cause's
            // stack.
            Log.e("Mediation", message + error, cause)
        }

        @JvmStatic
        fun logInfo(message: String) {
            Log.i("Mediation", message)
        }

        @JvmStatic
        fun logInfo(tag: String, message: String) {
            // Unlike the one-argument form, the tag becomes a prefix of the message, while the log
            // tag stays "Mediation".
            Log.i("Mediation", "$tag $message")
        }

        @JvmStatic
        fun saveEnabledTypes(prefs: SharedPreferences, types: Int) {
            prefs.edit().putInt("pref_enabled_types", types).apply()
        }

        /**
         * True when the prefs were already at the current version; otherwise the version is put in
         * the editor and false is returned.
         */
        @JvmStatic
        fun migratePrefsVersion(editor: SharedPreferences.Editor, prefs: SharedPreferences): Boolean {
            // A missing key reads as 0, so fresh prefs never match version 1 and take the write
            // path.
            if (prefs.getInt("pref_version", 0) == PREFS_VERSION) return true
            editor.putInt("pref_version", PREFS_VERSION)
            return false
        }

        @JvmStatic
        fun roundToInt(value: Float): Int = Math.round(value)

        /**
         * Sizes the native view to the banner and fills it with a plain template: icon, headline,
         * body and call-to-action in a row, the media view above them when the size is at least
         * 250 dp high, and the content's own iconView (a small badge) as the ad-choices view.
         */
        @JvmStatic
        fun bindNativeView(view: CASNativeView, content: NativeContent, size: AdSize) {
            val context = view.context
            // Clearing first lets the same view be bound again to new content without old layouts
            // piling up.
            view.removeAllViews()
            view.layoutParams = FrameLayout.LayoutParams(size.getWidthPixels(context), size.getHeightPixels(context))
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            // The height is compared in the size's own dp units. A 300x250 size gets the media
            // view; a 320x50 banner does not.
            if (size.height >= 250) {
                val media = content.createMediaView(context)
                // A height of 0 with weight 1 lets the media fill whatever height the text row
                // leaves over.
                column.addView(media, LinearLayout.LayoutParams(-1, 0, 1f))
                view.setMediaView(media)
            }
            val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
            val icon = ImageView(context)
            content.iconUri?.let { SdkCore.getPicasso().load(it).into(icon) }
            // The icon is square and capped at AdSize.BANNER's pixel height. A 250 dp size
            // therefore gets a banner-height icon rather than a 250 dp one.
            val iconSize = size.getHeightPixels(context).coerceAtMost(AdSize.BANNER.getHeightPixels(context))
            row.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
            val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val headline = TextView(context).apply { text = content.headline; setTypeface(typeface, Typeface.BOLD); maxLines = 1 }
            val body = TextView(context).apply { text = content.body; maxLines = 2 }
            texts.addView(headline)
            texts.addView(body)
            // A width of 0 with weight 1 gives the texts all the space between the icon and the
            // button.
            row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
            val cta = Button(context).apply { text = content.callToAction }
            row.addView(cta)
            column.addView(row)
            view.addView(column, FrameLayout.LayoutParams(-1, -1))
            content.iconView?.let {
                // The view is detached first because a view that still has a parent cannot be
                // added to another one.
                it.removeFromParent()
                // Reuses the badge's own layout params when it has them, otherwise wrap-content.
                // Either way the badge is pinned to the top-end corner, over the column.
                view.addView(it, FrameLayout.LayoutParams(it.layoutParams ?: FrameLayout.LayoutParams(-2, -2)).apply { gravity = Gravity.TOP or Gravity.END })
                view.setAdChoicesView(it)
            }
            view.setIconView(icon)
            view.setHeadlineView(headline)
            view.setBodyView(body)
            view.setCallToActionView(cta)
        }
    }
}

fun Throwable.logError(message: String) {
    // The same Throwable supplies both the logged error text and the logged cause.
    AdHelper.logError(this, "$message: ", this)
}
