package com.velvovik.internal.consent

import app.ads3.SdkCore
import app.util.AdHelper

/**
 * Ends a consent dialog off the main thread: a result of 1 (accepted) or 2 (declined) becomes the
 * GDPR state and is saved, and the dialog stops following activities.
 */
internal class DismissTask(private val dialog: ConsentDialog, private val result: Int) : Runnable {

    override fun run() {
        SdkCore.activityCallbacks.listeners.remove(dialog)
        if (SdkCore.consentHolder.activeTask === dialog) {
            SdkCore.consentHolder.activeTask = null
        }
        if (result != 1 && result != 2) return
        val consent = SdkCore.privacyConsent
        consent.gdprState = result
        try {
            val prefs = AdHelper.getPrefs(SdkCore.contextService.getApplication())
            val editor = prefs.edit()
            consent.syncPreferences(editor, prefs)
            editor.apply()
        } catch (e: Throwable) {
            AdHelper.logError(e, "Save consent: ", e)
        }
    }
}
