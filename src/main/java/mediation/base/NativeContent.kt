package mediation.base

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.ads3.SdkCore

/**
 * The assets of one native ad, bound into a native ad view's slots.
 */
open class NativeContent {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var iconUri: Uri? = null
    var imageUri: Uri? = null
    var priority = 0
    var iconView: View? = null

    /**
     * The main image, loaded from imageUri.
     */
    open fun createMediaView(context: Context): View {
        val view = ImageView(context)
        imageUri?.let { SdkCore.getPicasso().load(it).into(view) }
        return view
    }
}
