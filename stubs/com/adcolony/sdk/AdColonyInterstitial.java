// Stand-in for the AdColony SDK (not on Maven Central): a full-screen ad. A show plays the placeholder to its end:
// opened, clicked, rewarded (to the reward listener), closed.
package com.adcolony.sdk;

import java.util.UUID;

public class AdColonyInterstitial {
    /** The ad's id and its zone id. */
    public final String g = UUID.randomUUID().toString();
    public final String i;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        i = zoneId;
        this.listener = listener;
    }

    /** Whether the ad has expired: a shown ad has. */
    public boolean a() {
        return shown;
    }

    /** Shows the ad; false when it was already shown. */
    public boolean d() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.main.post(() -> {
            listener.onOpened(this);
            listener.onClicked(this);
            AdColonyRewardListener reward = AdColony.rewardListener;
            if (reward != null) {
                reward.onReward(new AdColonyReward());
            }
            listener.onClosed(this);
        });
        return true;
    }
}
