// Stand-in for Google Mobile Ads: a loaded interstitial; show() runs one placeholder showing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.answer(() -> callback.onAdLoaded(new InterstitialAd()), callback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void show(Activity activity) {
        MobileAds.show(activity, "AdMob", callback, paidListener, null);
    }
}
