// Stand-in for the Chartboost SDK (not on Maven Central): interstitial callbacks.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.ads.Ad;

public interface InterstitialCallback extends AdCallback {
    void onAdDismissed(Ad ad);
}
