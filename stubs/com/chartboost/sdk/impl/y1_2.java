// Stand-in for the Chartboost SDK (not on Maven Central): the started SDK (app id and signature).
package com.chartboost.sdk.impl;

import android.content.Context;

import com.chartboost.sdk.callbacks.StartCallback;

public final class y1_2 {
    public static final y1_2 instance = new y1_2();
    public static Context context;
    public String appId;
    public String appSignature;

    public static void a(y1_2 sdk, String appId, String appSignature, StartCallback callback) {
        sdk.appId = appId;
        sdk.appSignature = appSignature;
        callback.onStartCompleted(null);
    }
}
