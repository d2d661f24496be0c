// Stand-in for the Chartboost SDK (not on Maven Central): the rewarded ad.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.RewardedCallback;

public class Rewarded extends CachedAd {
    public Rewarded(String location, RewardedCallback callback) {
        super(location, callback);
    }
}
