// Stand-in for the IronSource (LevelPlay) SDK: a native ad: its listener (c), and once loaded its assets (e) and view
// binder (f). A load hands a placeholder to the listener through the SDK's load task, on the main thread.
package com.ironsource.mediationsdk.ads.nativead;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;

import app.tasks.NativeAdLoadTask;

public class LevelPlayNativeAd {
    public LevelPlayNativeAdListener c;
    public AdapterNativeAdData e;
    public AdapterNativeAdViewBinder f;

    public LevelPlayNativeAd(LevelPlayNativeAdListener listener) {
        c = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new NativeAdLoadTask(this, new AdapterNativeAdData(),
                new AdapterNativeAdViewBinder(), IronSource.adInfo, 1));
    }
}
