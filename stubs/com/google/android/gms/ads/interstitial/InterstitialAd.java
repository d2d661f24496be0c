// Stand-in for Google Mobile Ads: a loaded interstitial; show() runs one placeholder showing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.answer(adUnitId, () -> callback.onAdLoaded(new InterstitialAd()), callback);
    }

    public void show(Activity activity) {
        show(activity, null);
    }
}
