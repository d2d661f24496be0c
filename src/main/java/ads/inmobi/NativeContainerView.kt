package ads.inmobi

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import java.lang.ref.WeakReference

internal class NativeContainerView(context: Context) : FrameLayout(context) {

    var content: WeakReference<NativeAdContent>? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val content = content?.get() ?: return
        var width = w
        // With a known height, width follows the stored scale: h = 100, scale = 1.5 gives width
        // 150.
        if (h > 0) {
            width = (h * content.aspectRatio).toInt()
        }
        // With no usable width yet, content is kept so a later size change can retry.
        if (width < 1) return

        // Cleared before building, so the primary view is added only once.
        this.content = null
        val ad = content.inmobiAd
        val view = ad?.getPrimaryViewOfWidth(context, null, this, width)
        if (view != null && view.layoutParams.height > 0) {
            // Scale becomes the view's aspect ratio: 320 by 50 gives 6.4.
            content.aspectRatio = view.layoutParams.width.toFloat() / view.layoutParams.height
        }
        if (view != null) {
            // Added after this layout pass: a child added during it is never measured and stays 0 x 0.
            post { addView(view) }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Touches go on to the creative, which reports its own clicks.
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
