/*
 * A FrameLayout that routes content into an inner frame, mainView: after the first direct child,
 * every added view goes into mainView, and removals are mapped the same way. reparentTo can slip a
 * caller's frame between the container and mainView, and removeAllViews or removeView undoes that
 * wrapping. The constructor passes attrs and defStyleAttr to mainView, not to the container
 * itself.
 */
package ads.core

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.util.removeFromParent

import executor.BackgroundExecutor

abstract class NativeViewContainer(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : FrameLayout(context, null, 0) {

    @JvmField
    var mainView: FrameLayout = FrameLayout(context, attrs, defStyleAttr, 0)

    init {
        super.addView(mainView)
    }

    /**
     * Builds the chain container, newParent, mainView, with mainView filling newParent; newParent
     * is first detached from any other parent and becomes the only direct child.
     */
    fun reparentTo(newParent: FrameLayout) {
        setOnClickListener(null)
        super.removeAllViews()
        mainView.removeFromParent()

        newParent.removeFromParent()
        newParent.addView(
            mainView,
            -1,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        super.addView(newParent, -1, generateDefaultLayoutParams())
    }

    final override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // The first direct child (mainView, added in init) and mainView itself stay on the
        // container; every other view lands in mainView.
        if (super.getChildCount() == 0 || mainView == child) {
            super.addView(child, index, params)
        } else {
            mainView.addView(child, index, params)
        }
    }

    open fun getMainView(): ViewGroup {
        return mainView
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        BackgroundExecutor.handler.schedule(2000) { mainView.warnIfEmpty() }
    }

    final override fun removeAllViews() {
        setOnClickListener(null)
        mainView.removeAllViews()

        // When reparentTo has wrapped mainView, this drops the wrapper and puts mainView back as
        // the sole direct child.
        if (indexOfChild(mainView) < 0) {
            super.removeAllViews()
            mainView.removeFromParent()
            addView(mainView, -1, generateDefaultLayoutParams())
        }
    }

    final override fun removeView(child: View) {
        if (child != mainView) {
            mainView.removeView(child)
        } else {
            // If mainView sits inside a reparentTo wrapper, both mainView and the wrapper are
            // removed; with no parent nothing happens.
            val parent = child.parent as? ViewGroup? ?: return
            if (parent == this) {
                super.removeView(child)
            } else {
                parent.removeView(child)
                super.removeView(parent)
            }
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if (params != null) {
            // WRAP_CONTENT in either dimension is only logged; the params are applied anyway.
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                || params.width == ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
                Log.e("CAS.AI", "Native View not supported LayoutParams.WRAP_CONTENT size.")
            }
        }
        super.setLayoutParams(params)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

/**
 * Runs 2 s after the container is attached: warns when no ad content was bound to it by then.
 */
internal fun FrameLayout.warnIfEmpty() {
    if (childCount == 0 && isShown) {
        Log.w("Mediation", "Native View is empty: no ad was bound to it.")
    }
}
