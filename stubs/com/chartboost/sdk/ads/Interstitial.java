// Stand-in for the Chartboost SDK (not on Maven Central): the interstitial ad.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.InterstitialCallback;

public class Interstitial extends CachedAd {
    public Interstitial(String location, InterstitialCallback callback) {
        super(location, callback);
    }
}
