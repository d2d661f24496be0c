// Stand-in for Google Mobile Ads: loads one placeholder native ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener loadedListener;
    private final AdListener listener;

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener loadedListener, AdListener listener) {
        this.adUnitId = adUnitId;
        this.loadedListener = loadedListener;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(adUnitId, () -> loadedListener.onNativeAdLoaded(new NativeAd(listener)), new AdLoadCallback<Void>() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * The options are ignored in this stub, unlike Google Mobile Ads, which applies them to
         * the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, loadedListener, listener);
        }
    }
}
