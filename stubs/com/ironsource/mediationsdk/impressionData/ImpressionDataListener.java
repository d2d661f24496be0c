// Stand-in for the IronSource (LevelPlay) SDK: hears each impression.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData data);
}
