// Stand-in for the Chartboost SDK (not on Maven Central): rewarded callbacks.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.ads.Ad;

public interface RewardedCallback extends AdCallback {
    void onAdDismissed(Ad ad);

    void onRewardEarned(Ad ad, int reward);
}
