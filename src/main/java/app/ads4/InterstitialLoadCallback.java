/*
 * Relays the result of one interstitial load to its InterstitialAgent. A loaded ad is stored on
 * the owner before postLoad runs, so isCached and onShowInternal can see it. A failure goes to
 * AdapterRegistry's load-error reporting with the owner.
 */
package app.ads4;

import androidx.activity.AdapterRegistry;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialAgent owner;

    public InterstitialLoadCallback(InterstitialAgent owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        owner.interstitialAd = interstitialAd;
        owner.postLoad();
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        AdapterRegistry.reportAdMobLoadError(owner, loadAdError);
    }
}
