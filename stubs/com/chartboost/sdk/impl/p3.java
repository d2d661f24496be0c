// Stand-in for the Chartboost SDK (not on Maven Central): the interstitial callback steps.
package com.chartboost.sdk.impl;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;

public final class p3 {
    public static void a(InterstitialCallback callback, Interstitial interstitial) {
        callback.onAdDismissed(interstitial);
    }

    public static void b(InterstitialCallback callback, Interstitial interstitial) {
        callback.onImpressionRecorded(interstitial);
    }

    public static void c(InterstitialCallback callback, Interstitial interstitial) {
        callback.onAdLoaded(interstitial, null);
    }
}
