// Stand-in for the Chartboost SDK (not on Maven Central): what the banner, interstitial and rewarded ads share; their
// unit does the work.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.impl.a_2;

public abstract class CachedAd implements Ad {
    public final String location;
    public final a_2 unit;

    protected CachedAd(String location, AdCallback callback) {
        this.location = location;
        unit = new a_2(this, callback);
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void cache() {
        unit.cache();
    }

    @Override
    public void show() {
        unit.show();
    }
}
