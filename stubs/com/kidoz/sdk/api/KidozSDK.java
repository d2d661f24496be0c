// Stand-in for the Kidoz SDK (not on Maven Central): SDK entry point.
package com.kidoz.sdk.api;

public final class KidozSDK {
    private KidozSDK() {
    }

    public static String getSDKVersion() {
        return "8.9.8";
    }
}
