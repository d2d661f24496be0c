/*
 * Loads a Vungle native ad for one placement and exposes it as a mediation BannerInstance.
 * requestAd creates a d0_2 for the placement and either passes 9 to ad.d when the SDK is not
 * initialized, or fills the ad object and starts an internal load. onNativeAdLoaded hands the
 * loaded ad to AdTaskRunnable on BackgroundExecutor, and load errors go through
 * VungleAdHelper.reportError. dispose and onDestroyObject release the VungleMappedNativeAd.
 */
package ads.vungle;

import android.view.View;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleLogger;
import com.vungle.warren.d0_2;
import com.vungle.warren.i0_2;

import app.ads2.AdTaskRunnable;
import executor.BackgroundExecutor;

import mediation.base.BannerInstance;

public final class VungleNativeAd extends BannerInstance implements i0_2 {

    public static final int DEFAULT_MODE = 0;

    public final String placementId;
    public final String adMarkup;
    /**
     * Not set by the constructor, unlike in the other ad classes, and no setter is overridden
     * here.
     */
    public String creativeId;
    public VungleMappedNativeAd mappedAd;
    public View adView;

    public VungleNativeAd(String placement, String adMarkup) {
        super();
        this.placementId = placement;
        this.adMarkup = adMarkup;
    }

    @Override
    public void requestAd() {
        d0_2 ad = new d0_2(getContext(), placementId);
        AdConfig config = new AdConfig();
        VungleLogger.c("NativeAd#loadAd", "loadAd API call invoked");
        if (!Vungle.isInitialized()) {
            // Without SDK initialization, ad.d receives this listener and 9, and no load is
            // started.
            ad.d(this, 9);
        } else {
            // The ad object is filled before the load, and ad.q is the listener passed to
            // loadAdInternal.
            ad.p = 1;
            ad.d = config;
            ad.c = adMarkup;
            ad.f = this;
            Vungle.loadAdInternal(placementId, adMarkup, config, ad.q);
        }
    }

    @Override
    public String getSdkVersion() {
        return "6.12.1";
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public void onDestroyObject(Object object) {
        super.onDestroyObject(object);
        // After the base handling, a VungleMappedNativeAd argument is destroyed, which releases
        // its layout and SDK ad.
        if (object instanceof VungleMappedNativeAd) {
            ((VungleMappedNativeAd) object).destroy();
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void onNativeAdLoaded(d0_2 ad) {
        // Kind 11 builds the view on the SDK thread, ahead of the load it reports there.
        BackgroundExecutor.post(new AdTaskRunnable(11, ad, this));
    }

    @Override
    public void onAdLoadError(String placement, com.vungle.warren.error.a_2 error) {
        // The placement is not compared here, unlike in the banner and interstitial classes.
        VungleAdHelper.reportError(this, error);
    }

    @Override
    public void onAdClick(String placement) {
        notifyAdClicked();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The mapped ad goes to postCallback before the reference is cleared; adView is dropped as
        // well.
        postCallback(mappedAd);
        mappedAd = null;
        adView = null;
    }

}
