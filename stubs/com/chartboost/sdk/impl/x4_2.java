// Stand-in for the Chartboost SDK (not on Maven Central): the rewarded callback steps.
package com.chartboost.sdk.impl;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;

public final class x4_2 {
    public static void a(RewardedCallback callback, Rewarded rewarded) {
        callback.onAdLoaded(rewarded, null);
    }

    public static void b(RewardedCallback callback, Rewarded rewarded) {
        callback.onAdDismissed(rewarded);
    }
}
