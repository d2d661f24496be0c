// Stand-in for the Chartboost SDK (not on Maven Central): a cached ad, and the callback steps that
// the merged tasks (app.tasks) run for any ad.
package com.chartboost.sdk.impl;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ShowError;

public class b_2 {
    public final com.chartboost.sdk.internal.Model.a_2 model;

    public b_2(com.chartboost.sdk.internal.Model.a_2 model) {
        this.model = model;
    }

    public static void a(Ad ad, AdCallback callback, String location, b_2 item) {
        callback.onAdRequestedToShow(ad);
    }

    public static void b(Ad ad, AdCallback callback, String location, b_2 item) {
        callback.onAdShown(ad, null);
    }

    public static void a(Ad ad, AdCallback callback, String location, ClickError error, b_2 item) {
        callback.onAdClicked(ad, error);
    }

    public static void a(Ad ad, AdCallback callback, String location, ShowError error, b_2 item) {
        callback.onAdShown(ad, error);
    }

    public static void a(AdCallback callback, Ad ad, String location) {
        callback.onImpressionRecorded(ad);
    }

    public static void a(AdCallback callback, Ad ad, String location, int reward) {
        ((RewardedCallback) callback).onRewardEarned(ad, reward);
    }
}
