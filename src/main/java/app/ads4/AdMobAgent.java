/*
 * Adapts the Google Mobile Ads app-open format to the mediation AdBase and AppOpenAd contract.
 * load marks the adapter as loading and asks the SDK for an app-open ad with a newly built
 * request. On success it keeps the ad in appOpenAd before notifying the caller's load callback. On
 * failure it records the load state and message and passes a mapped error code on. show consumes
 * the stored ad, so each successful load supports at most one show, and it forwards the SDK's
 * full-screen events to the caller's AdCallback.
 */
package app.ads4;

import android.app.Activity;
import android.content.Context;

import androidx.activity.AdapterRegistry;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import ads.core2.AdFormat;
import ads.core2.ShowRequest;

import com.velvovik.sdk.AdCallback;
import com.velvovik.sdk.AdLoadCallback;

import mediation.base.AdBase;
import mediation.base.AppOpenAd;

import mediation.DefaultNetworkInfo;

public final class AdMobAgent extends AdBase implements AppOpenAd {
    public final String adUnit;
    public final AdRequest.Builder request;

    public com.google.android.gms.ads.appopen.AppOpenAd appOpenAd;

    /**
     * The network info and ad type are fixed at construction. The builder is kept and built again
     * on every load, so changes made to it apply to later requests.
     */
    public AdMobAgent(String adUnit, AdRequest.Builder request) {
        super(new DefaultNetworkInfo(14, "AdMob", null));
        setAdType(2);
        this.adUnit = adUnit;
        this.request = request;
    }

    @Override
    public final void load(Context context, AdLoadCallback callback) {
        startLoading();
        com.google.android.gms.ads.appopen.AppOpenAd.load(context, adUnit, request.build(),
                new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd ad) {
                        // The ad is stored before the load callback runs, so a show started from
                        // that callback finds it.
                        appOpenAd = ad;
                        setLoadState(0);
                        callback.onAdLoaded(getFormat());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        setLoadState(3);
                        setErrorText(error.getMessage());
                        // AdapterRegistry converts the SDK error into the mediation error code,
                        // while setErrorText keeps the readable message separately.
                        callback.onAdFailedToLoad(getFormat(), new ads.core2.AdError(AdapterRegistry.adMobErrorCode(error)));
                    }
                });
    }

    @Override
    public final void show(Activity activity, AdCallback callback) {
        com.google.android.gms.ads.appopen.AppOpenAd ad = appOpenAd;
        // A loaded ad shows once; without one the failure goes to the callback.
        if (ad == null) {
            callback.onShowFailed(new ads.core2.AdError(1001).getMessage());
            return;
        }
        // The field is cleared before showing, so a second show call, even one made during this
        // display, takes the null branch and fails instead of reusing the ad.
        appOpenAd = null;
        setLoadState(1);
        // The shown and impression events share one Info object, so both refer to the same adapter
        // and format.
        ShowRequest.Info info = new ShowRequest.Info(this, getFormat());
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.onShown(info);
            }

            @Override
            public void onAdImpression() {
                ShowRequest.logImpression(info);
            }

            @Override
            public void onAdClicked() {
                callback.onClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                callback.onShowFailed(error.toString());
            }
        });
        // The full-screen callback is attached before show, so no event from this display is
        // missed.
        ad.show(activity);
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.None;
    }

    @Override
    public final String getSdkVersion() {
        return "22.1.0";
    }

    @Override
    public final String getCreativeId() {
        return null;
    }

    @Override
    public final double getRevenue() {
        return 0;
    }
}
