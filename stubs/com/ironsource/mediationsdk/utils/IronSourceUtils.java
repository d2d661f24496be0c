// Stand-in for the IronSource (LevelPlay) SDK: the SDK version.
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {
    public static String getSDKVersion() {
        return "1.0.0";
    }
}
