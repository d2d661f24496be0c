/*
 * Shows a privacy consent dialog over the current activity and reports the user's choice. The
 * activity lifecycle callbacks record the resumed activity in the shared ConsentFlow and post this
 * Runnable to the main thread, where showDialog replaces any existing dialog. When consent is
 * disabled, showDialog goes straight to dismissWithResult; when there is no usable activity, it
 * returns silently. Otherwise bindDialogViews styles the layout with the theme's primary color and
 * fills in the text. Accept and decline clicks go through dismissWithResult, which closes the
 * dialog, hands the result to DismissTask and then calls the flow's dismiss listener on the main
 * thread.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ads3.ActivityCallback
import app.ads3.SdkCore
import ads.core2.ConsentFlow
import com.velvazo.skazka.littlekids.R
import com.vungle.warren.utility.SdkHelpers
import executor.BackgroundExecutor
import startup.ActivityUtils
import app.util.AdHelper

class ConsentDialog(
    val config: ConsentFlow
) : View.OnClickListener, Runnable, ActivityCallback {

    /**
     * Holds the dialog on screen; every show or dismiss path dismisses and clears it first, so at
     * most one is kept.
     */
    var dialog: Dialog? = null

    override fun onActivityResumed(activity: Activity) {
        // The resumed activity becomes the host for the next dialog, and the post keeps dialog
        // work on the main thread.
        config.activity = activity
        BackgroundExecutor.runOnMainThread(this)
    }

    override fun onActivityStopped(activity: Activity) {
        // Stops of any activity other than the one the flow holds are ignored.
        if (activity == config.activity) {
            BackgroundExecutor.runOnMainThread(this)
        }
    }

    override fun run() {
        showDialog()
    }

    fun showDialog() {
        dialog?.dismiss()
        dialog = null

        val consent = SdkCore.privacyConsent
        if (!consent.enabled) {
            // The stored GDPR state is reported as the result and nothing is shown.
            dismissWithResult(consent.gdprState)
            return
        }

        val activity = config.activity
        // Returns without a result, leaving the flow waiting until a later resume posts showDialog
        // again.
        if (activity == null
            || activity.isFinishing
            || ActivityUtils.hostActivityInfo != null
            || activity.javaClass.name == "com.google.android.gms.sdk.AdActivity"
        ) return

        try {
            val dialog = DialogFactory.create(activity)
            bindDialogViews(dialog, activity)
            dialog.show()
            // Stored only after show succeeds, so a failure leaves the field null.
            this.dialog = dialog
        } catch (t: Throwable) {
            AdHelper.logError(t, SdkHelpers.withSeparator("Create GDPR dialog failed", ": "), t)
            // A failure to build or show falls back to the current GDPR state, so the flow still
            // finishes.
            dismissWithResult(SdkCore.privacyConsent.gdprState)
        }
    }

    fun dismissWithResult(result: Int) {
        dialog?.dismiss()
        dialog = null
        // The result is delivered off the main thread through DismissTask; the listener hears on
        // the main thread after it.
        BackgroundExecutor.runOnBackground(DismissTask(this, result))
        BackgroundExecutor.runOnBackground {
            BackgroundExecutor.runOnMain {
                try {
                    // Listener exceptions are logged rather than thrown on the main thread.
                    config.listener?.onDismiss()
                } catch (t: Throwable) {
                    AdHelper.logError(t, SdkHelpers.withSeparator("Consent Flow on dismiss listener error", ": "), t)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun createBenefitView(context: Activity, text: String, icon: Int): TextView {
            return TextView(context).apply {
                setText(text)
                setTextColor(Color.BLACK)
                // Converts 5 dp to pixels with rounding: at density 2.0, 2 × 5 + 0.5 = 10.5 gives
                // 10 px.
                compoundDrawablePadding = (context.resources.displayMetrics.density * 5 + 0.5f).toInt()
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            }
        }
    }

    fun bindDialogViews(dialog: Dialog, context: Activity) {
        var usePrimary = false
        val primaryColor = TypedValue().run {
            // usePrimary records whether the theme resolves colorPrimary; it later picks between a
            // button tint and a drawn background.
            usePrimary = context.theme?.resolveAttribute(android.R.attr.colorPrimary, this, true) ?: false
            if (usePrimary) data else Color.rgb(25, 118, 210)
        }


        dialog.findViewById<ImageView>(R.id.protectionLogo)?.also { imageView ->
            imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
        }


        dialog.findViewById<TextView>(R.id.consentBody)?.also { textView ->
            buildString {
                // The body is assembled as HTML with the app label first, so fromHtml can turn the
                // anchor into a link span.
                append(context.packageManager.getApplicationLabel(context.applicationInfo))
                append(" personalizes your advertising experience by showing you sdk that our partners believe are more relevant and useful to you. ")
                append("Refer to our ")
                append("<a href=\"")
                // A non-empty privacyPolicyUrl is the link target.
                append(config.privacyPolicyUrl?.takeIf { it.isNotEmpty() } ?: "https://sdk.example/privacy-policy.html")
                append("\">" + "Privacy Policy" + "</a>")
                append(" for details.")
            }.also { bodyLabel ->
                textView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(bodyLabel, Html.FROM_HTML_MODE_LEGACY)
                else
                    @Suppress("DEPRECATION") Html.fromHtml(bodyLabel)
            }

            // Without LinkMovementMethod, the link span would show but not respond to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setLinkTextColor(primaryColor)
        }


        dialog.findViewById<Button>(R.id.consentAccept)?.also { button ->
            button.setOnClickListener(this)
            if (usePrimary) {
                button.backgroundTintList = ColorStateList.valueOf(primaryColor)
            } else {
                // A 100 px corner radius draws a rounded shape behind the button.
                button.background = PaintDrawable(primaryColor).apply {
                    setCornerRadius(100f)
                }
            }
            // Brightness in 0..1 picks the text color. The pre-N branch weights raw channel
            // values: the fallback rgb(25,118,210) gives 0.021 + 0.331 + 0.059 = 0.41, below 0.5,
            // so the text is white.
            val brightness = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Color.luminance(primaryColor)
            } else {
                val r = Color.red(primaryColor)
                val g = Color.green(primaryColor)
                val b = Color.blue(primaryColor)
                ((0.2126 * r / 255) + (0.7152 * g / 255) + (0.0722 * b / 255)).toFloat()
            }
            button.setTextColor(if (brightness < 0.5f) Color.WHITE else Color.BLACK)
        }


        dialog.findViewById<TextView>(R.id.consentDecline)?.also { declineButton ->
            declineButton.setOnClickListener(this)
            // In "ccpa" mode the decline text becomes the do-not-sell string; other modes keep the
            // layout's text.
            if (SdkCore.privacyConsent.privacyMode == "ccpa")
                declineButton.setText(R.string.cas_consent_do_not_sell)
        }


        dialog.findViewById<LinearLayout>(R.id.consentAgrees)?.also { agrees ->
            agrees.addView(createBenefitView(context, "You would like a personalized ad experience", R.drawable.cas_megaphone))
            agrees.addView(createBenefitView(context, "You help to keep our content free for everyone", R.drawable.cas_heart))
            // The third benefit line's wording follows the privacy mode, like the decline label.
            if (SdkCore.privacyConsent.privacyMode == "ccpa") {
                agrees.addView(createBenefitView(context, "You authorize the sale or sharing of device information", R.drawable.cas_file))
            } else {
                agrees.addView(createBenefitView(context, "You authorize the store or access to device information", R.drawable.cas_file))
            }
        }
    }

    override fun onClick(v: View?) {
        // 1 = accepted, 2 = declined
        val result = when (v?.id) {
            R.id.consentAccept -> 1
            R.id.consentDecline -> 2
            else -> return
        }
        // Disabling the clicked view stops a second tap from reporting again before the dialog
        // closes.
        v?.isEnabled = false
        dismissWithResult(result)
    }

}
