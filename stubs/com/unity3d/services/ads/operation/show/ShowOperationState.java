// Stand-in for Unity Ads (not on Maven Central): one show call and its listener.
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Holds one show's placement and listener; static helpers forward start, completion or failure to
 * it.
 */
public class ShowOperationState {
    public final String placementId;
    public final IUnityAdsShowListener listener;

    public ShowOperationState(String placementId, IUnityAdsShowListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void a(ShowOperationState state, UnityAds.UnityAdsShowCompletionState completion) {
        state.listener.onUnityAdsShowComplete(state.placementId, completion);
    }

    public static void b(ShowOperationState state, String placementId) {
        state.listener.onUnityAdsShowStart(placementId);
    }

    public static void d(ShowOperationState state, UnityAds.UnityAdsShowError error, String message) {
        state.listener.onUnityAdsShowFailure(state.placementId, error, message);
    }
}
