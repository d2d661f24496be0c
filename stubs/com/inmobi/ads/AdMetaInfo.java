// Stand-in for the InMobi SDK: what a loaded ad tells about itself.
package com.inmobi.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMetaInfo {
    private final String creativeId;
    private final double bid;

    AdMetaInfo(String creativeId, double bid) {
        this.creativeId = creativeId;
        this.bid = bid;
    }

    public String getCreativeID() {
        return creativeId;
    }

    /** The price in USD per thousand impressions. */
    public double getBid() {
        return bid;
    }

    public JSONObject getBidInfo() {
        try {
            return new JSONObject().put("adSourceName", "InMobi");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
