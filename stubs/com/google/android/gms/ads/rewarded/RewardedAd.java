// Stand-in for Google Mobile Ads: a loaded rewarded ad; show() runs one placeholder showing that
// earns the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.answer(() -> callback.onAdLoaded(new RewardedAd()), callback);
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

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        MobileAds.show(activity, "AdMob", callback, paidListener,
                () -> listener.onUserEarnedReward(new RewardItem() {
                }));
    }
}
