// Stand-in for the Chartboost SDK (not on Maven Central): the unit behind one ad. Cache, show and
// click post their callbacks to the main thread as the SDK's merged tasks (app.tasks).
package com.chartboost.sdk.impl;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CBError;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ShowError;

import app.ads2.AdTaskRunnable;
import app.tasks.AdCallbackTask;
import app.tasks.AdErrorTask;
import app.tasks.BannerCallTask;
import app.tasks.BannerCallbackTask;
import app.tasks.InterstitialCallTask;
import app.tasks.NativeAdLoadTask;
import app.tasks.RewardedCallTask;
import app.tasks.SdkCallTask;
import app.tasks.ViewabilityTask;
import kotlin.jvm.internal.Ref;

public class a_2 {
    public static final Handler main = new Handler(Looper.getMainLooper());
    public final Ad ad;
    public final AdCallback callback;
    public b_2 item;
    public b_2 shown;

    public a_2(Ad ad, AdCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    /** Fetches the ad's model (n1_2$a), which hands the cached item back through a(...). */
    public void cache() {
        String location = ad.getLocation();
        main.post(new NativeAdLoadTask(new n1_2$a(this), y1_2.context,
                new com.chartboost.sdk.internal.Model.a_2(location), location, 0));
    }

    /** The cache result: ref holds the cached item, or null when there is no ad. */
    public static void a(Ad ad, a_2 unit, String location, Ref.ObjectRef ref) {
        unit.item = (b_2) ref.element;
        if (unit.item == null) {
            unit.callback.onAdLoaded(ad, new CBError(CBError.NO_AD_FOUND));
        } else if (ad instanceof Interstitial) {
            main.post(new InterstitialCallTask((InterstitialCallback) unit.callback, (Interstitial) ad, 1));
        } else if (ad instanceof Rewarded) {
            main.post(new RewardedCallTask((RewardedCallback) unit.callback, (Rewarded) ad, 1));
        } else {
            main.post(new BannerCallTask((BannerCallback) unit.callback, (Banner) ad, 0));
        }
    }

    /** Shows the cached item at once; a full-screen ad is dismissed right after. */
    public void show() {
        String location = ad.getLocation();
        shown = item;
        item = null;
        if (shown == null) {
            main.post(new AdErrorTask(ad, callback, location, new ShowError(CBError.NO_AD_FOUND), null, 1));
        } else if (ad instanceof Banner) {
            main.post(new BannerCallbackTask((BannerCallback) callback, (Banner) ad, 1));
            main.post(new BannerCallTask((BannerCallback) callback, (Banner) ad, 1));
            main.post(new BannerCallbackTask((BannerCallback) callback, (Banner) ad, 0));
        } else {
            main.post(new AdCallbackTask(ad, callback, location, shown, 0));
            main.post(new AdCallbackTask(ad, callback, location, shown, 1));
            if (ad instanceof Interstitial) {
                main.post(new AdTaskRunnable(7, callback, ad));
                main.post(new InterstitialCallTask((InterstitialCallback) callback, (Interstitial) ad, 0));
            } else {
                main.post(new SdkCallTask(callback, ad, location, 0));
                main.post(new ViewabilityTask(callback, ad, location, shown.model.reward));
                main.post(new RewardedCallTask((RewardedCallback) callback, (Rewarded) ad, 0));
            }
        }
    }

    /** A tap on the ad; with nothing shown it is a click error. */
    public void click() {
        if (shown != null && ad instanceof Banner) {
            main.post(new BannerCallTask((BannerCallback) callback, (Banner) ad, 2));
        } else {
            ClickError error = shown == null ? new ClickError(CBError.NO_AD_FOUND) : null;
            main.post(new AdErrorTask(ad, callback, ad.getLocation(), error, shown, 0));
        }
    }
}
