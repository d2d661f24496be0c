// Stand-in for the Vungle 6 SDK's native ad listener.
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface i0_2 {
    void onNativeAdLoaded(d0_2 ad);

    void onAdLoadError(String placement, a_2 error);

    void onAdClick(String placement);
}
