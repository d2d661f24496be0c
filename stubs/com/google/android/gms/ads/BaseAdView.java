// Stand-in for Google Mobile Ads: a banner view; a load fills it with a placeholder that reports
// clicks to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private ResponseInfo responseInfo;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped in this stub, so banners here never report paid events, unlike
     * Google Mobile Ads.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void loadAd(AdRequest request) {
        AdListener listener = this.listener;
        MobileAds.answer(adUnitId, () -> {
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            addView(MobileAds.placeholder(getContext(), "AdMob"), new LayoutParams(
                    Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density)));
            getChildAt(0).setOnClickListener(v -> listener.onAdClicked());
            responseInfo = new ResponseInfo();
            listener.onAdLoaded();
        }, new AdLoadCallback<Void>() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void destroy() {
        removeAllViews();
        responseInfo = null;
    }
}
