/*
 * Drives an AdMob banner view through the BannerInstance lifecycle. The single AdView is built on
 * the application context and reused until dispose. Click, load-failure and loaded events from the
 * SDK are routed back into this instance, and paid events go to revenue reporting through
 * onPaidEvent. Pause and resume follow the view being detached and becoming ready. dispose hands
 * the view to postCallback so that onDestroyObject can destroy it.
 */
package app.ads4;

import android.app.Application;
import android.view.View;

import androidx.activity.AdapterRegistry;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import ads.core2.SdkHolder;

import mediation.base.BannerInstance;

import app.ads3.SdkCore;

/**
 * Banner adapter around an AdView. requestAd creates the view, then onPrepare sets its size and
 * listeners and starts the load.
 */
public final class AdMobBannerAgent extends BannerInstance implements OnPaidEventListener {
    public final String adUnitId;
    /**
     * This field is always false here, so requestAd recomputes interactive on every call.
     */
    public final boolean initialized;
    public final AdRequest.Builder request;

    public BaseAdView adView;

    public AdMobBannerAgent(String adUnitId, AdRequest.Builder request) {
        super(false);
        this.adUnitId = adUnitId;
        this.request = request;
        initialized = false;

        started = true;
    }

    @Override
    public final void onPrepare() {
        // Assumes requestAd has already created adView; if it is null, the next line throws
        // NullPointerException.
        BaseAdView bannerView = adView;
        // The visibility is set and then read back. If it does not stay VISIBLE, onPrepare throws
        // an Error instead of loading, and the background is made transparent only on the success
        // path.
        bannerView.setVisibility(View.VISIBLE);
        if (bannerView.getVisibility() == View.VISIBLE) {
            bannerView.setBackgroundColor(0);
        } else {
            throw new Error("Ad blocked by OS");
        }

        // Size mode 2 is an anchored adaptive banner, mode 3 an inline adaptive one
        AdSize newSize;
        int sizeMode = size.getFlags();
        if (sizeMode == 2) {
            // The anchored adaptive size takes only the width and the current orientation, and the
            // SDK chooses the height.
            newSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    SdkCore.contextService.getApplication(),
                    size.width
            );
        } else if (sizeMode == 3) {
            // The inline adaptive size uses the width together with the height as the maximum
            // height.
            newSize = AdSize.getInlineAdaptiveBannerAdSize(
                    size.width,
                    size.height
            );
        } else {
            // For fixed sizes, index 1 gives the 728x90 leaderboard, index 2 the 300x250 medium
            // rectangle, and any other index the standard 320x50 banner.
            int sizeIndex = this.sizeIndex;
            if (sizeIndex == 1) {
                newSize = AdSize.LEADERBOARD;
            } else if (sizeIndex == 2) {
                newSize = AdSize.MEDIUM_RECTANGLE;
            } else {
                newSize = AdSize.BANNER;
            }
        }
        bannerView.setAdSize(newSize);
        bannerView.setAdUnitId(adUnitId);
        bannerView.setAdListener(new AdListener() {
            @Override
            public final void onAdClicked() {
                AdMobBannerAgent.this.notifyAdClicked();
            }

            @Override
            public final void onAdFailedToLoad(LoadAdError adError) {
                AdapterRegistry.reportAdMobLoadError(AdMobBannerAgent.this, adError);
            }

            @Override
            public final void onAdLoaded() {
                AdMobBannerAgent.this.postLoad();
            }
        });
        bannerView.setOnPaidEventListener(this);
        // A new AdRequest is built from the stored builder for each load.
        bannerView.loadAd(request.build());
    }

    @Override
    public final void requestAd() {
        // The view is created only once and is reused across later requests until dispose clears
        // the field.
        if (adView == null) {
            Application application = SdkCore.contextService.getApplication();
            adView = new AdView(application);
        }
        if (!initialized) {
            // A negative refresh counts as 30, so interactive is true only for refresh values from
            // 0 to 29. For example, 15 gives true, while -1 and 45 both give false.
            int refresh = SdkHolder.INSTANCE.getSettings().getBannerRefresh();
            interactive = (refresh < 0 ? 30 : refresh) < 30;
        }
        postPrepare();
    }

    @Override
    public final View getView() {
        return adView;
    }

    @Override
    public final void onViewDetached() {
        BaseAdView bannerView = adView;
        if (bannerView != null) {
            // pause and resume are skipped when no view exists yet or after dispose.
            bannerView.pause();
        }
    }

    @Override
    public final void onViewReady() {
        BaseAdView bannerView = adView;
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public final String getCreativeId() {
        BaseAdView bannerView = adView;
        if (bannerView != null) {
            ResponseInfo responseInfo = bannerView.getResponseInfo();
            if (responseInfo != null) {
                // The creative id is the SDK response id. It is null when there is no view or no
                // response yet.
                return responseInfo.getResponseId();
            }
        }
        return null;
    }

    @Override
    public final void dispose() {
        // The view goes to postCallback before the field is cleared. onDestroyObject later destroys it
        // if it is an AdView.
        super.dispose();
        postCallback(adView);
        adView = null;
    }

    @Override
    public final void onDestroyObject(Object ad) {
        super.onDestroyObject(ad);
        // Only AdView instances are destroyed; any other object gets only the superclass handling.
        if (ad instanceof AdView) {
            ((AdView) ad).destroy();
        }
    }

    @Override
    public final String getSdkVersion() {
        return "22.1.0";
    }

    @Override
    public final void onPaidEvent(AdValue value) {
        // Paid events carry the ad value, which is passed with this instance to AdapterRegistry
        // for revenue reporting.
        AdapterRegistry.reportAdMobRevenue(this, value);
    }
}
