package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import com.velvazo.skazka.littlekids.R

/**
 * Builds the consent dialog; it can only be closed by one of its buttons.
 */
object DialogFactory {
    @JvmStatic
    fun create(activity: Activity): Dialog {
        return Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.consent_dialog)
            setCancelable(false)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
