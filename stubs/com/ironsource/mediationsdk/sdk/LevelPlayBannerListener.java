// Stand-in for the IronSource (LevelPlay) SDK: hears one LevelPlay banner.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface LevelPlayBannerListener {
    void onAdLoaded(AdInfo info);

    void onAdLoadFailed(IronSourceError error);

    void onAdClicked(AdInfo info);

    void onAdLeftApplication(AdInfo info);

    void onAdScreenPresented(AdInfo info);

    void onAdScreenDismissed(AdInfo info);
}
