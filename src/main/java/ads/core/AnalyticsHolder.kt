/*
 * Obtains the Firebase Analytics instance for the given application once, when the holder is
 * built.
 */
package ads.core

import android.annotation.SuppressLint
import android.app.Application

import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsHolder(application: Application) {
    @SuppressLint("MissingPermission")
    val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(application)
}
