/*
 * Loads and shows AdMob interstitials under the AdInstance lifecycle. requestAd only posts
 * preparation. onPrepare loads with a newly built request and an InterstitialLoadCallback, which
 * stores the ad and calls postLoad. onShowInternal attaches the shared FullScreenCallback before
 * showing, and isCached requires both the base cache state and a stored ad.
 */
package app.ads4;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import mediation.base.AdInstance;

import app.ads3.SdkCore;

public final class InterstitialAgent extends AdInstance {
    public final String adUnitId;
    public final AdRequest.Builder request;
    public final FullScreenCallback callback;

    public InterstitialAd interstitialAd;

    public InterstitialAgent(String adUnitId, AdRequest.Builder request) {
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = new FullScreenCallback(this);

        started = true;
    }

    @Override
    public final void onPrepare() {
        Application context = SdkCore.contextService.getApplication();
        // Loading uses the application context, and the activity is needed only at show time
        // through getActivity.
        InterstitialAd.load(context, adUnitId, request.build(), new InterstitialLoadCallback(this));
    }

    @Override
    public final boolean isCached() {
        return super.isCached() && interstitialAd != null;
    }

    @Override
    public final void requestAd() {
        postPrepare();
    }

    @Override
    public final void onShowInternal() {
        InterstitialAd instance = interstitialAd;
        if (instance == null) {
            // Without a stored ad, the show fails through onShowError and the SDK is not called.
            onShowError("Ad not ready");
        } else {
            // The same FullScreenCallback serves as both the content callback and the paid
            // listener, so revenue is reported against this agent.
            instance.setFullScreenContentCallback(callback);
            instance.setOnPaidEventListener(callback);
            instance.show(getActivity());
        }
    }

    @Override
    public final String getSdkVersion() {
        return "22.1.0";
    }

    @Override
    public final String getCreativeId() {
        InterstitialAd instance = interstitialAd;
        if (instance != null) {
            ResponseInfo responseInfo = instance.getResponseInfo();
            if (responseInfo != null) {
                return responseInfo.getResponseId();
            }
        }
        return null;
    }

    @Override
    public final void dispose() {
        super.dispose();
        InterstitialAd instance = interstitialAd;
        // Detaching the callback stops the old ad from delivering further full-screen events to a
        // disposed agent.
        if (instance != null) instance.setFullScreenContentCallback(null);
        interstitialAd = null;
    }
}
