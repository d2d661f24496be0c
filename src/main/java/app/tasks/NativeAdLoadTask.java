/*
 * Runs one of two deferred native-ad actions from four untyped arguments. Mode 0 forwards them to
 * n1_2$a.a. Any other mode treats them as a LevelPlayNativeAd, its adapter data, its view binder
 * and an AdInfo. It stores the data and binder on the ad and then reports the load to the ad's
 * listener if one is set.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.chartboost.sdk.impl.n1_2$a;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public final class NativeAdLoadTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Arguments are stored in the order the mode branches cast them, with mode given last.
     */
    public NativeAdLoadTask(Object target, Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;

        this.third = third;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                n1_2$a.a((n1_2$a) target, (Context) first, (com.chartboost.sdk.internal.Model.a_2) second,
                        (String) third);
                break;
            default:
                LevelPlayNativeAd levelPlayNativeAd = (LevelPlayNativeAd) target;

                AdapterNativeAdData adapterNativeAdData = (AdapterNativeAdData) first;

                AdapterNativeAdViewBinder adapterNativeAdViewBinder = (AdapterNativeAdViewBinder) second;

                AdInfo adInfo = (AdInfo) third;
                // These Kotlin checks throw NullPointerException naming the parameter if the ad,
                // data or binder is null; adInfo is not checked and may reach onAdLoaded as null.
                Intrinsics.checkNotNullParameter(levelPlayNativeAd, "this$0");
                Intrinsics.checkNotNullParameter(adapterNativeAdData, "$adapterNativeAdData");

                Intrinsics.checkNotNullParameter(adapterNativeAdViewBinder, "$nativeAdViewBinder");
                // Data and binder are stored before the listener is called, so a listener reading
                // e and f during onAdLoaded sees the new values.
                levelPlayNativeAd.e = adapterNativeAdData;

                levelPlayNativeAd.f = adapterNativeAdViewBinder;
                LevelPlayNativeAdListener listener = levelPlayNativeAd.c;
                // Without a listener the data and binder are still stored, but no one is notified.
                if (listener != null) {
                    listener.onAdLoaded(levelPlayNativeAd, adInfo);
                    break;
                } else {
                    break;
                }
        }

    }
}
