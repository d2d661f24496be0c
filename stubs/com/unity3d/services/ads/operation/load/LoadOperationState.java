// Stand-in for Unity Ads (not on Maven Central): one load call and its listener.
package com.unity3d.services.ads.operation.load;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public class LoadOperationState {
    public final String placementId;
    public final IUnityAdsLoadListener listener;

    public LoadOperationState(String placementId, IUnityAdsLoadListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void b(LoadOperationState state, UnityAds.UnityAdsLoadError error, String message) {
        state.listener.onUnityAdsFailedToLoad(state.placementId, error, message);
    }
}
