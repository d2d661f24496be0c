// Stand-in for Unity Ads (not on Maven Central): initialize, load and show answer at once; outcomes are posted to the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.ads.operation.load.LoadOperationState;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;

import java.util.HashSet;

import app.ads2.AdTaskRunnable;
import app.tasks.SdkCallTask;
import app.work.ServiceDispatcher;

/**
 * Answers initialize, load and show with no network; each show consumes the one load of its
 * placement.
 */
public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED }

    public enum UnityAdsShowError { NOT_READY }

    /**
     * Only COMPLETED exists here; real Unity Ads also reports SKIPPED.
     */
    public enum UnityAdsShowCompletionState { COMPLETED }

    static final Handler main = new Handler(Looper.getMainLooper());
    static boolean initialized;
    static final HashSet<String> loaded = new HashSet<>();

    private UnityAds() {
    }

    /** An empty game id fails; otherwise the SDK is ready and its token is generated. */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (gameId == null || gameId.isEmpty()) {
            main.post(new SdkCallTask(listener, UnityAdsInitializationError.INVALID_ARGUMENT, "Game ID is empty", 5));
            return;
        }
        initialized = true;
        INativeTokenGeneratorListener tokenListener = new ServiceDispatcher(0);
        tokenListener.onReady(gameId + ":token");
        main.post(listener::onInitializationComplete);
    }

    public static String getToken() {
        return InMemoryTokenStorage.token;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        LoadOperationState state = new LoadOperationState(placementId, listener);
        if (!initialized) {
            main.post(new SdkCallTask(state, UnityAdsLoadError.INITIALIZE_FAILED, "SDK not initialized", 3));
            return;
        }
        loaded.add(placementId);
        main.post(() -> listener.onUnityAdsAdLoaded(placementId));
    }

    /** Shows a loaded placement at once: start, then completion; else a not-ready failure. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        ShowOperationState state = new ShowOperationState(placementId, listener);
        if (!loaded.remove(placementId)) {
            main.post(new SdkCallTask(state, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready", 4));
            return;
        }
        // Unlike real Unity Ads, no ad activity is opened between start and completion.
        main.post(new AdTaskRunnable(18, state, placementId));
        main.post(new AdTaskRunnable(17, state, UnityAdsShowCompletionState.COMPLETED));
    }
}
