// Stand-in for the IronSource (LevelPlay) SDK: the revenue of one impression.
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public class ImpressionData {
    private final AdInfo info;

    public ImpressionData(AdInfo info) {
        this.info = info;
    }

    public String getAuctionId() {
        return info.getAuctionId();
    }

    public Double getRevenue() {
        return info.getRevenue();
    }
}
