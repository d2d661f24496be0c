// Stand-in for the InMobi SDK: a banner. A loaded banner shows the
// placeholder creative; a tap on it is reported as a click.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends FrameLayout implements PreloadManager.Unit {
    public enum AnimationType { ANIMATION_OFF }

    private final PreloadManager preloadManager;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        preloadManager = new PreloadManager(placementId, this);
    }

    /**
     * Extras are dropped here; the SDK sends them with the ad request.
     */
    public void setExtras(Map<String, String> extras) {
    }

    /**
     * Ignored, so this banner never refreshes itself; the SDK's banner reloads on its own while
     * auto-refresh is on.
     */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public void load() {
        preloadManager.load();
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }

    public void fetched(AdMetaInfo info) {
        if (listener != null) listener.onAdFetchSuccessful(this, info);
    }

    public void fetchFailed(InMobiAdRequestStatus status) {
        if (listener != null) listener.onAdFetchFailed(this, status);
    }

    public void loaded(AdMetaInfo info) {
        if (listener == null) return;
        removeAllViews();
        addView(AdServer.placeholder(getContext(), "InMobi"), new LayoutParams(-1, -1));
        getChildAt(0).setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this, new HashMap<>());
        });
        listener.onAdLoadSucceeded(this, info);
    }

    public void loadFailed(InMobiAdRequestStatus status) {
        if (listener != null) listener.onAdLoadFailed(this, status);
    }
}
