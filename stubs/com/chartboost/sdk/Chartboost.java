// Stand-in for the Chartboost SDK (not on Maven Central): start-up; the start callback is posted to the main thread.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.impl.a_2;
import com.chartboost.sdk.impl.y1_2;

import app.tasks.AdCallTask;

public final class Chartboost {
    private Chartboost() {
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        y1_2.context = context.getApplicationContext();
        a_2.main.post(new AdCallTask(1, appId, y1_2.instance, appSignature, callback));
    }
}
