// Stand-in for the IronSource (LevelPlay) SDK: the static API. It serves no real ads: a load answers on the
// main thread, a banner with a placeholder view (a blue box with the word "Ad", which reports a click when
// tapped), a show runs the listener through opened, clicked, (rewarded,) closed. A test makes the loads fail
// by setting loadError (no fill, for example) and sets what a LevelPlay load reports through adInfo.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IronSource {
    /** What the next LevelPlay loads report. */
    public static AdInfo adInfo = new AdInfo("auction", "ironsource", 0.001);
    /** When set, every load fails with it. */
    public static IronSourceError loadError;
    /** The activity the app last resumed; null while it is paused. */
    public static Activity resumed;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final CopyOnWriteArrayList<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static final Set<String> readyInterstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> readyRewarded = ConcurrentHashMap.newKeySet();
    private static final Map<String, ISDemandOnlyBannerLayout> demandOnlyBanners = new ConcurrentHashMap<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static LevelPlayInterstitialListener levelPlayInterstitialListener;
    private static LevelPlayRewardedVideoManualListener levelPlayRewardedListener;
    private static volatile AdInfo interstitialReady;
    private static volatile AdInfo rewardedReady;

    public static void init(Context context, String appKey, InitializationListener listener) {
        // Always posts completion and ignores the context and app key; the real SDK starts its
        // mediation with them.
        main.post(listener::onInitializationComplete);
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.addIfAbsent(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    private static void impression(AdInfo info) {
        for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
            listener.onImpressionSuccess(new ImpressionData(info));
        }
    }

    private static View placeholder(Context context, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1565C0);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(onClick);
        return view;
    }

    // Demand-only ads, by instance id.

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        main.post(() -> {
            if (loadError != null) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, loadError);
            } else {
                readyInterstitials.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    /**
     * Runs even when the instance is not ready, and plays opened, clicked and closed in one
     * main-thread task; in the SDK these follow what the user does with a real ad.
     */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        readyInterstitials.remove(instanceId);
        main.post(() -> {
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClicked(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewarded.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        main.post(() -> {
            if (loadError != null) {
                rewardedListener.onRewardedVideoAdLoadFailed(instanceId, loadError);
            } else {
                readyRewarded.add(instanceId);
                rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    /**
     * Likewise here, and the reward is granted on every show, whatever the user watches.
     */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        readyRewarded.remove(instanceId);
        main.post(() -> {
            rewardedListener.onRewardedVideoAdOpened(instanceId);
            rewardedListener.onRewardedVideoAdClicked(instanceId);
            rewardedListener.onRewardedVideoAdRewarded(instanceId);
            rewardedListener.onRewardedVideoAdClosed(instanceId);
        });
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        // The size is ignored in this stub; the SDK lays the banner out at the size asked for.
        return new ISDemandOnlyBannerLayout(activity);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        main.post(() -> {
            if (loadError != null) {
                layout.listener.onBannerAdLoadFailed(instanceId, loadError);
                return;
            }
            demandOnlyBanners.put(instanceId, layout);
            layout.addView(placeholder(activity, v -> layout.listener.onBannerAdClicked(instanceId)));
            layout.listener.onBannerAdLoaded(instanceId);
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout = demandOnlyBanners.remove(instanceId);
        if (layout != null) {
            main.post(layout::removeAllViews);
        }
    }

    // LevelPlay ads: the SDK picks the network that serves them and reports it in AdInfo.

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        // The size is ignored here too, so the placeholder fills whatever layout it is given.
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        AdInfo info = adInfo;
        main.post(() -> {
            if (loadError != null) {
                layout.listener.onAdLoadFailed(loadError);
                return;
            }
            layout.addView(placeholder(layout.getContext(), v -> layout.listener.onAdClicked(info)));
            layout.listener.onAdLoaded(info);
            impression(info);
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroyed = true;
        main.post(layout::removeAllViews);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        levelPlayInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        AdInfo info = adInfo;
        main.post(() -> {
            if (loadError != null) {
                levelPlayInterstitialListener.onAdLoadFailed(loadError);
            } else {
                interstitialReady = info;
                levelPlayInterstitialListener.onAdReady(info);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady != null;
    }

    public static void showInterstitial() {
        AdInfo info = interstitialReady;
        interstitialReady = null;
        LevelPlayInterstitialListener listener = levelPlayInterstitialListener;
        main.post(() -> {
            listener.onAdOpened(info);
            impression(info);
            listener.onAdShowSucceeded(info);
            listener.onAdClicked(info);
            listener.onAdClosed(info);
        });
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        levelPlayRewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        AdInfo info = adInfo;
        main.post(() -> {
            if (loadError != null) {
                levelPlayRewardedListener.onAdLoadFailed(loadError);
            } else {
                rewardedReady = info;
                levelPlayRewardedListener.onAdReady(info);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady != null;
    }

    public static void showRewardedVideo() {
        AdInfo info = rewardedReady;
        rewardedReady = null;
        LevelPlayRewardedVideoManualListener listener = levelPlayRewardedListener;
        Placement placement = new Placement();
        main.post(() -> {
            listener.onAdOpened(info);
            impression(info);
            listener.onAdClicked(placement, info);
            // An empty Placement is passed on each show; the SDK's Placement carries the
            // placement's reward name and amount.
            listener.onAdRewarded(placement, info);
            listener.onAdClosed(info);
        });
    }
}
