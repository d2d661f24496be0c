// Stand-in for the Chartboost SDK (not on Maven Central): the banner ad.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.BannerCallback;

public class Banner extends CachedAd {
    public Banner(String location, BannerCallback callback) {
        super(location, callback);
    }
}
