/*
 * Sends events to Firebase Analytics through an AnalyticsHolder created on the first logEvent call
 * that finds an application context. needsInit clears only once a context exists, so earlier calls
 * retry setup. If the Firebase class is missing or holder creation fails, the holder stays null
 * and every later event is dropped without a retry.
 */
package app.ads3

import android.os.Bundle
import android.util.Log
import ads.core.AnalyticsHolder
import com.google.firebase.analytics.FirebaseAnalytics
import app.util.AdHelper

internal class AnalyticsLogger {

    var samplingRatio = 0.9f
    var bufferSize = 4

    var needsInit = true
    var analyticsTracker: AnalyticsHolder? = null

    fun logEvent(param: Bundle, event: String) {
        if (needsInit) {
            val context = (SdkCore.contextService as ActivityTracker).application
            if (context == null) {
                Log.w("CAS.AI", "Analytics handler have not context")
            } else {
                needsInit = false
                // Firebase Analytics is optional, so its class may be missing
                analyticsTracker = try {
                    FirebaseAnalytics::class.java
                } catch (e: Throwable) {
                    null
                }?.let {
                    try {
                        AnalyticsHolder(context)
                    } catch (e: Throwable) {
                        AdHelper.logError(e, "Initialize Firebase Analytics error: ", e)
                        null
                    }
                }
            }
        }
        val logger = analyticsTracker ?: return
        // A ClassNotFoundException is ignored silently; other failures are logged, and in both
        // cases the event is lost.
        try {
            logger.analytics.logEvent(event, param)
        } catch (e: ClassNotFoundException) {
            return
        } catch (e: Throwable) {
            AdHelper.logError(e, "Analytics: ", e)
        }
    }
}
