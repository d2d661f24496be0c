// Stand-in for Google Mobile Ads: the root of a native ad's views; setNativeAd makes the
// call-to-action view report clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Ignored here, as are all asset setters but setCallToActionView; the real view registers each
     * asset.
     */
    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setPriceView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setAdChoicesView(AdChoicesView view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setImageView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> ad.listener.onAdClicked());
        }
        ad.recordImpression();
    }
}
