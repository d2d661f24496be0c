// Stand-in for the Chartboost SDK (not on Maven Central): the interstitial ad; its unit does the work.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.impl.a_2;

public class Interstitial implements Ad {
    public final String location;
    public final a_2 unit;

    public Interstitial(String location, InterstitialCallback callback) {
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
