// Stand-in for the InMobi SDK: a full-screen ad, interstitial or rewarded.
// A show plays the placeholder to its end: displayed, clicked, rewards unlocked (rewarded placements only), dismissed.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class InMobiInterstitial implements PreloadManager.Unit {
    /** The placements the stand-in's server serves as rewarded: the app's bundled rewarded placement. */
    private static final Set<Long> rewardedPlacements = Collections.singleton(1531000005L);
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final PreloadManager preloadManager;
    private AdMetaInfo ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        preloadManager = new PreloadManager(placementId, this);
    }

    public void setExtras(Map<String, String> extras) {
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public void load() {
        preloadManager.load();
    }

    public boolean isReady() {
        return ready != null;
    }

    public void show() {
        AdMetaInfo info = ready;
        ready = null;
        if (info == null) {
            AdServer.post(() -> listener.onAdDisplayFailed(this));
            return;
        }
        // The whole showing, with a click every time, runs in one main-thread task; the SDK's ad
        // stays on screen and reports clicks and dismissal as the user acts.
        AdServer.post(() -> {
            listener.onAdDisplayed(this, info);
            listener.onAdClicked(this, new HashMap<>());
            if (rewardedPlacements.contains(placementId)) listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }

    public void fetched(AdMetaInfo info) {
        listener.onAdFetchSuccessful(this, info);
    }

    public void fetchFailed(InMobiAdRequestStatus status) {
        listener.onAdFetchFailed(this, status);
    }

    public void loaded(AdMetaInfo info) {
        ready = info;
        listener.onAdLoadSucceeded(this, info);
    }

    public void loadFailed(InMobiAdRequestStatus status) {
        listener.onAdLoadFailed(this, status);
    }
}
