// Stand-in for the InMobi SDK: a native ad loaded from a bidder's markup.
// Its primary view is the placeholder creative; the first time it is shown counts as the impression,
// and a tap on it is the click.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import org.json.JSONObject;

import java.util.Map;

public final class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean seen;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
    }

    /** An empty markup is no fill. */
    public void load(byte[] markup) {
        AdServer.request(placementId, new AdServer.Answer() {
            public void onAd(AdMetaInfo info) {
                if (listener == null) return;
                if (markup.length == 0) {
                    onError(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                } else {
                    listener.onAdLoadSucceeded(InMobiNative.this, info);
                }
            }

            public void onError(InMobiAdRequestStatus status) {
                if (listener != null) listener.onAdLoadFailed(InMobiNative.this, status);
            }
        });
    }

    public String getAdTitle() {
        return "InMobi";
    }

    public String getAdDescription() {
        return "A placeholder native ad";
    }

    public String getAdCtaText() {
        return "Open";
    }

    public String getAdIconUrl() {
        return null;
    }

    public Boolean isVideo() {
        return false;
    }

    public JSONObject getCustomAdContent() {
        return new JSONObject();
    }

    /** The creative at the given width, in the 6:5 shape of a medium rectangle. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        View view = AdServer.placeholder(context, "InMobi");
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width * 5 / 6));
        view.setOnClickListener(v -> reportAdClickAndOpenLandingPage());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                if (!seen && listener != null) listener.onAdImpression(InMobiNative.this);
                seen = true;
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (listener != null) listener.onAdClicked(this);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
