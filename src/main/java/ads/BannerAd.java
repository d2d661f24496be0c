/*
 * Adapts an SABannerAd to the mediation BannerInstance contract. requestAd builds, sizes and
 * configures the banner, starts its load with this object as listener, and only then stores it in
 * bannerAd. onAdEvent turns load and click events for the matching placementId into postLoad,
 * postLoadFailure or notifyAdClicked. onViewReady performs the one pending display step on the
 * activity, and dispose passes the banner to postCallback only once that step has been consumed.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ads3.SdkCore;

import java.util.Collections;
import java.util.Map;

import mediation.base.BannerInstance;

import request.AdRequest;

import sdk.AdEvent;
import sdk.AdEventListener;
import sdk.AdLoadCallback;
import sdk.SdkInfo;

import startup.AdsInitializer;

import tv.superawesome.sdk.publisher.SABannerAd;

import util.DeviceInfo;

/**
 * Wraps one SABannerAd for mediation. adCreated stays true from the end of requestAd until
 * onViewReady consumes it.
 */
public final class BannerAd extends BannerInstance implements AdEventListener {

    /**
     * Used both to filter incoming events in onAdEvent and, as a decimal string, as the creative
     * id.
     */
    public final int placementId;

    public SABannerAd bannerAd;
    public boolean adCreated;

    public BannerAd(int placementId) {
        this.placementId = placementId;
    }

    @Override
    public final String getSdkVersion() {
        return SdkInfo.sdkVersionNumber;
    }

    @Override
    public final String getCreativeId() {
        return String.valueOf(placementId);
    }

    @Override
    public final View getView() {
        return bannerAd;
    }

    @Override
    public final void requestAd() {
        final Activity act = getActivity();

        final SABannerAd ad = new SABannerAd(act);
        ad.setId(DeviceInfo.randomInt(1000000, 1500000));
        ad.setListener(this);

        if (Boolean.TRUE.equals(SdkCore.testMode)) {
            ad.setTestMode(true);
        }

        ad.setColor(true);

        final Context ctx = getContext();
        int widthPx = size.getWidthPixels(ctx);
        int heightPx;
        // Heights above 250 are capped at 250 scaled by screen density and rounded to the nearest
        // pixel, e.g. density 2.75 gives 687.5 + 0.5 = 688 pixels; smaller heights use the size's
        // own pixel conversion.
        if (size.height > 250) {
            final DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            heightPx = (int)(250 * metrics.density + 0.5f);
        } else {
            heightPx = size.getHeightPixels(ctx);
        }

        ad.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));

        final Map map = Collections.emptyMap();
        try {
            // The cast holds because the banner was built from getActivity(); an initialization
            // failure is only logged and the load still starts.
            AdsInitializer.initialize(((Activity) ad.getContext()).getApplication());
        } catch (Exception e) {
            Log.d("SuperAwesome", "Error initing AwesomeAds in SABannerAd " + e.getMessage());
        }

        // prepare the banner view and its request before loading
        ad.k = false;
        if (!ad.l) {
            ad.a();
        }
        ad.m = false;
        final AdRequest request = ad.f;
        request.position = 1;
        request.skip = 1;
        request.startDelay = 1;
        request.fullscreen = 1;
        request.playback = 3;
        // If reading the view size throws, the request keeps the width and height it already had
        // and the load still starts.
        try {
            request.width = ad.getWidth();
            request.height = ad.getHeight();
        } catch (Exception e) {
        }
        request.load(new AdLoadCallback(ad, placementId, map, 0));

        // Both are set last, so an exception earlier in requestAd leaves bannerAd and the pending
        // flag unchanged.
        bannerAd = ad;
        adCreated = true;
    }

    @Override
    public final void onViewReady() {
        // The flag makes this a one-shot step: later calls do nothing until requestAd runs again.
        if (adCreated) {
            adCreated = false;
            final SABannerAd ad = bannerAd;
            if (ad != null) {
                ad.c(getActivity());
            }
        }
    }

    @Override
    public final void onDestroyObject(Object callback) {
        super.onDestroyObject(callback);
        if (callback instanceof SABannerAd) {
            final SABannerAd banner = (SABannerAd) callback;
            banner.a();
        }
    }

    @Override
    public final void onAdEvent(int placementId, AdEvent event) {
        // An event carrying another placement's id never changes this instance's state.
        if (this.placementId != placementId) return;

        switch (event) {
            // Both count as a successful load. Events not listed are ignored.
            case adAlreadyLoaded:
            case adLoaded:
                postLoad();
                break;
            case adFailedToLoad:
                postLoadFailure(0, "Load failed", -1);
                break;
            case adEmpty:
                postLoadFailure(3, "No Fill", -1);
                break;
            case adFailedToShow:
                postLoadFailure(0, "Internal", -1);
                break;
            case adClicked:
                notifyAdClicked();
                break;
        }
    }

    @Override
    public final void dispose() {
        super.dispose();
        // The banner goes to postCallback only if onViewReady already consumed adCreated or
        // requestAd never ran; bannerAd is cleared either way, so getView returns null after
        // dispose.
        if (!adCreated) postCallback(bannerAd);
        bannerAd = null;
    }

}
