// Stand-in for Google Mobile Ads: a placeholder native ad ("AdMob" with a body, a button text and a
// coloured main image); it reports clicks to the loader's AdListener.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    final AdListener listener;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private OnPaidEventListener paidListener;

    public NativeAd(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed text in this stub, as are the body and call to action; the real NativeAd returns the
     * served ad's own assets.
     */
    public String getHeadline() {
        return "AdMob";
    }

    public String getBody() {
        return "Placeholder native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public AdChoicesInfo getAdChoicesInfo() {
        return new AdChoicesInfo() {
            @Override
            public CharSequence getText() {
                return "AdChoices";
            }

            @Override
            public List<Image> getImages() {
                return Collections.emptyList();
            }
        };
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            @Override
            public float getAspectRatio() {
                return 1.91f;
            }

            @Override
            public boolean hasVideoContent() {
                return false;
            }

            @Override
            public Drawable getMainImage() {
                // Each call gives a new solid green drawable here, while the real MediaContent
                // gives the served creative's image.
                return new ColorDrawable(Color.rgb(52, 168, 83));
            }
        };
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Does nothing here; the SDK's destroy() releases the ad's resources.
     */
    public void destroy() {
    }

    /** The impression once the ad is set on its view. */
    void recordImpression() {
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(1, 1000L));
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    public abstract static class AdChoicesInfo {
        public abstract CharSequence getText();

        public abstract List<Image> getImages();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
