/*
 * Receives AdMob native load results and ad events for one AdInstance. Clicks, load failures and
 * paid events go straight to the agent or to AdapterRegistry. A loaded native ad is instead
 * wrapped, together with this listener, in an AdTaskRunnable and handed to the background
 * scheduler with a delay argument of 10.
 */
package app.ads4;

import androidx.activity.AdapterRegistry;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;

import mediation.base.AdInstance;

import app.ads2.AdTaskRunnable;

import executor.BackgroundExecutor;

public final class NativeLoadListener extends AdListener implements NativeAd.OnNativeAdLoadedListener, OnPaidEventListener {
    public final AdInstance agent;

    public NativeLoadListener(AdInstance agent) {
        this.agent = agent;
    }

    @Override
    public final void onAdClicked() {
        agent.notifyAdClicked();
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Load failures are reported with the agent, so the error is attributed to that instance.
        AdapterRegistry.reportAdMobLoadError(agent, error);
    }

    @Override
    public final void onPaidEvent(AdValue value) {
        AdapterRegistry.reportAdMobRevenue(agent, value);
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        AdTaskRunnable runnable = new AdTaskRunnable(8, nativeAd, this);
        BackgroundExecutor.scheduler.runDelayed(10, runnable);
    }
}
