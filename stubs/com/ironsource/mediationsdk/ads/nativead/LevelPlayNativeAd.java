// Stand-in for the IronSource (LevelPlay) SDK: a native ad: its listener (c), and once loaded its assets (e) and view binder (f).
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;

public class LevelPlayNativeAd {
    public LevelPlayNativeAdListener c;
    public AdapterNativeAdData e;
    public AdapterNativeAdViewBinder f;

    public LevelPlayNativeAd(LevelPlayNativeAdListener listener) {
        c = listener;
    }
}
