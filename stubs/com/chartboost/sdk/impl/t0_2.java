// Stand-in for the Chartboost SDK (not on Maven Central): the banner callback steps.
package com.chartboost.sdk.impl;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.callbacks.BannerCallback;

public final class t0_2 {
    public static void a(BannerCallback callback, Banner banner) {
        callback.onAdRequestedToShow(banner);
    }

    public static void b(BannerCallback callback, Banner banner) {
        callback.onAdClicked(banner, null);
    }

    public static void c(BannerCallback callback, Banner banner) {
        callback.onAdLoaded(banner, null);
    }

    public static void d(BannerCallback callback, Banner banner) {
        callback.onImpressionRecorded(banner);
    }

    public static void e(BannerCallback callback, Banner banner) {
        callback.onAdShown(banner, null);
    }
}
