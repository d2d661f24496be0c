// Stand-in for Google Mobile Ads: what a loaded interstitial, rewarded and app-open ad share; a show runs one
// placeholder showing.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    protected void show(Activity activity, Runnable reward) {
        MobileAds.show(activity, "AdMob", callback, paidListener, reward);
    }
}
