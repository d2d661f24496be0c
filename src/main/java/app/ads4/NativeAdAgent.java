/*
 * Loads AdMob native ads for a BannerInstance slot and turns loaded content into views. onPrepare
 * builds an AdLoader whose native-ad and ad-event callbacks both go to one NativeLoadListener.
 * reload receives a NativeAdHolder as content and asks it to build a view for the current size.
 * The current holder and view are kept in fields, and holders that are replaced or disposed pass
 * through postCallback to onDestroyObject, which destroys their native ad.
 */
package app.ads4;

import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import mediation.base.BannerInstance;
import mediation.base.NativeContent;

public final class NativeAdAgent extends BannerInstance {
    public final AdRequest.Builder request;
    public final String adUnitId;
    public NativeLoadListener listener;
    public NativeAdHolder holder;

    public View adView;

    public NativeAdAgent(String adUnitId, AdRequest.Builder request) {
        this.adUnitId = adUnitId;
        this.request = request;
        this.listener = new NativeLoadListener(this);

        started = true;
    }

    @Override
    public final void reload(NativeContent content) {
        // The cast throws ClassCastException if the content is not a NativeAdHolder.
        NativeAdHolder newHolder = (NativeAdHolder) content;
        adView = newHolder.createAdView(this, size);
        // adView is replaced even when createAdView returns null. holder is only replaced when a
        // view was built; the replaced holder goes to postCallback, which destroys its native ad.
        if (adView != null) {
            postCallback(holder);
            holder = newHolder;
        }
    }

    @Override
    public final void onPrepare() {
        VideoOptions.Builder videoOptions = new VideoOptions.Builder()
                .setStartMuted(true);

        // Multiple images are requested only for the medium rectangle size
        NativeAdOptions.Builder options = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions.build())
                .setAdChoicesPlacement(1)
                .setRequestMultipleImages(sizeIndex == 2);

        AdRequest adRequest = request.build();
        NativeAdOptions adOptions = options.build();
        // The context comes from the listener's agent, which is this instance because the
        // constructor passes this.
        new AdLoader.Builder(listener.agent.getContext(), adUnitId)
                .withNativeAdOptions(adOptions)
                .forNativeAd(listener)
                .withAdListener(listener)
                .build()
                .loadAd(adRequest);
    }

    @Override
    public final String getCreativeId() {
        String responseId = null;
        NativeAdHolder holder = this.holder;
        if (holder != null) {
            NativeAd nativeAd = holder.nativeAd;
            if (nativeAd != null) {
                ResponseInfo responseInfo = nativeAd.getResponseInfo();
                if (responseInfo != null) {
                    responseId = responseInfo.getResponseId();
                }
            }
        }
        // The result is null unless a holder with a live native ad has response info.
        return responseId;
    }

    @Override
    public final void dispose() {
        super.dispose();
        // The holder goes to postCallback before the fields are cleared. onDestroyObject later destroys
        // its native ad.
        postCallback(holder);
        holder = null;
        adView = null;
    }

    @Override
    public final void onDestroyObject(Object obj) {
        super.onDestroyObject(obj);
        // Objects that are not holders get only the superclass handling.
        NativeAdHolder holder = obj instanceof NativeAdHolder ? (NativeAdHolder) obj : null;
        if (holder != null) {
            holder.destroy();
        }
    }

    @Override
    public final void requestAd() {
        // The actual load happens in onPrepare once postPrepare has scheduled it.
        postPrepare();
    }

    @Override
    public final View getView() {
        return adView;
    }

    @Override
    public final String getSdkVersion() {
        return "22.1.0";
    }
}
