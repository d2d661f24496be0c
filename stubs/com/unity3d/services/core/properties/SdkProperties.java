// Stand-in for Unity Ads (not on Maven Central): reports an initialization failure to its listener.
package com.unity3d.services.core.properties;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

public final class SdkProperties {
    public static void a(IUnityAdsInitializationListener listener, UnityAds.UnityAdsInitializationError error, String message) {
        listener.onInitializationFailed(error, message);
    }
}
