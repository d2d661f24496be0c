// Stand-in for the Chartboost SDK (not on Maven Central): the start-up callback (a null error means started).
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.CBError;

public interface StartCallback {
    void onStartCompleted(CBError error);
}
