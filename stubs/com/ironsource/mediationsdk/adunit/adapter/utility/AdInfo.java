// Stand-in for the IronSource (LevelPlay) SDK: what a loaded ad reports: its auction, the network that serves it and its revenue.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String auctionId;
    private final String adNetwork;
    private final Double revenue;

    public AdInfo(String auctionId, String adNetwork, Double revenue) {
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getEncryptedCPM() {
        return "";
    }
}
