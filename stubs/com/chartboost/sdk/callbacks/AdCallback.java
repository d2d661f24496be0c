// Stand-in for the Chartboost SDK (not on Maven Central): the callbacks every ad gets (a null error means success).
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.events.CBError;

public interface AdCallback {
    void onAdLoaded(Ad ad, CBError error);

    void onAdRequestedToShow(Ad ad);

    void onAdShown(Ad ad, CBError error);

    void onAdClicked(Ad ad, CBError error);

    void onImpressionRecorded(Ad ad);
}
