/*
 * Copies last-page ad content into the NativeContent fields used for binding: headline, body, a
 * fixed call-to-action label, and icon and image URIs when their URLs are non-empty. It also
 * builds a small logo view as the icon view and makes media views center-cropped.
 */
package app.lastpage

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.velvazo.skazka.littlekids.R
import com.velvovik.sdk.LastPageAdContent
import mediation.base.NativeContent

class LastPageNativeContent(content: LastPageAdContent, context: Context) : NativeContent() {

    init {
        headline = content.getHeadline()
        this.body = content.getAdText()
        callToAction = "Details"
        if (content.getIconURL().isNotEmpty()) {
            iconUri = Uri.parse(content.getIconURL())
        }
        if (content.getImageURL().isNotEmpty()) {
            imageUri = Uri.parse(content.getImageURL())
        }
        priority = 0
        val metrics = context.resources.displayMetrics
        val logo = ResourcesCompat.getDrawable(context.resources, R.drawable.cas_logo_horizontal, context.theme)
        // If the drawable cannot be resolved, iconView stays unset; iconUri is kept in either
        // case.
        if (logo != null) {
            val logoView = ImageView(context)
            logoView.setImageDrawable(logo)
            logoView.scaleType = ImageView.ScaleType.FIT_CENTER
            // Converts 20 by 12 dp to pixels, adding 0.5 before truncating. At density 2.625, 52.5
            // + 0.5 gives 53 and 31.5 + 0.5 gives 32.
            val width = (metrics.density * 20 + 0.5f).toInt()
            val height = (metrics.density * 12 + 0.5f).toInt()
            logoView.layoutParams = FrameLayout.LayoutParams(width, height)
            iconView = logoView
        }
    }

    override fun createMediaView(context: Context): View {
        val view = super.createMediaView(context)
        // Center cropping applies only when the superclass returns an ImageView; any other view is
        // returned unchanged.
        if (view is ImageView) {
            view.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return view
    }
}
