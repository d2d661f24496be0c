// Stand-in for the Chartboost SDK (not on Maven Central): an ad at a location that caches, then shows.
package com.chartboost.sdk.ads;

public interface Ad {
    String getLocation();

    void cache();

    void show();
}
