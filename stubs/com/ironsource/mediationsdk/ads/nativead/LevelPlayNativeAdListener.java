// Stand-in for the IronSource (LevelPlay) SDK: hears one native ad.
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public interface LevelPlayNativeAdListener {
    void onAdLoaded(LevelPlayNativeAd ad, AdInfo info);

    void onAdClicked(LevelPlayNativeAd ad, AdInfo info);
}
