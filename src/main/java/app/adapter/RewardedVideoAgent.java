/*
 * Adapts AdColony interstitial ads, loaded by zone and optional bid markup, to the mediation
 * full-screen lifecycle with reward reporting. requestAd asks AdColony for an interstitial. The
 * inner RewardedListener either stores a filled ad in rewardedAd and reports the load, or reports
 * a coded failure. onShowInternal plays the stored ad. When checkReward is set, it first registers
 * this agent as the reward listener so onReward can flag the reward. Display callbacks are
 * forwarded only when they concern the stored ad, and dispose releases it.
 */
package app.adapter;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.adcolony.sdk.l0_2;
import com.vungle.warren.utility.SdkHelpers;

import java.util.HashMap;
import java.util.Objects;

import mediation.base.AdInstance;

public final class RewardedVideoAgent extends AdInstance implements AdColonyRewardListener {

    public final String zoneId;

    /**
     * When true, a filled ad is accepted only if its zone's i flag allows it, and the reward
     * listener is registered at show time.
     */
    public final boolean checkReward;

    public final String adMarkup;

    /**
     * Set by RewardedListener on a filled request and cleared by dispose; caching and showing both
     * depend on it.
     */
    public AdColonyInterstitial rewardedAd;

    public final RewardedListener listener;

    public RewardedVideoAgent(String zone, boolean checkReward, String adMarkup) {
        zoneId = zone;
        this.checkReward = checkReward;
        this.adMarkup = adMarkup;
        listener = new RewardedListener();
    }

    @Override
    public final String getCreativeId() {
        return this.zoneId;
    }

    @Override
    public String getSdkVersion() {
        return "4.8.0";
    }

    @Override
    public boolean isCached() {
        // Needs both the base state and a stored ad, so a load reported without rewardedAd set
        // does not count as cached.
        return super.isCached() && rewardedAd != null;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void requestAd() {
        // An empty AdColony.h() fails the load with "Not initialized" before any request is made.
        if (AdColony.h().length() == 0) {
            postLoadFailure(0, "Not initialized", 5.0f);
            return;
        }
        AdColonyAdOptions options = new AdColonyAdOptions();
        if (adMarkup != null) {
            SdkHelpers.putOption(options.a, "adm", adMarkup);
        }
        AdColony.requestInterstitial(zoneId, listener, options);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The stored ad's g value is removed from the collection reached through l0_2 before the
        // reference is cleared; with no stored ad, only the field is reset.
        AdColonyInterstitial existing = rewardedAd;
        if (existing != null) {
            l0_2.d().k().c.remove(existing.g);
        }
        rewardedAd = null;
    }

    @Override
    public void onShowInternal() {
        AdColonyInterstitial ad = rewardedAd;
        String msg;
        // A null or expired ad falls through to a single onShowError call with the matching
        // message; a usable ad returns early.
        if (ad == null) {
            msg = "Ad not ready";
        } else if (ad.a()) {
            msg = "Ad is expired";
        } else {
            // The reward listener is set before the ad is shown so onReward can flag the reward;
            // without checkReward, no listener is registered here.
            if (checkReward) {
                AdColony.setRewardListener(this);
            }

            // A false result from d() counts as a failed start and is reported as a show error.
            if (!ad.d()) {
                onShowError("Look at AdColony console for details");
            }
            return;
        }
        onShowError(msg);
    }

    @Override
    public void onReward(AdColonyReward reward) {
        setRewardedFlag();
    }

    public final class RewardedListener extends AdColonyInterstitialListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            AdColonyZone zone = null;
            // A fill whose i value differs from zoneId is ignored; a null ad compares as null, so
            // it is dropped unless zoneId is also null.
            if (!Objects.equals(zoneId, ad == null ? null : ad.i)) {
                return;
            }
            if (checkReward) {
                // If AdColony is not configured, only a log line is written and zone stays null,
                // which lets the ad through without the reward check.
                if (!l0_2.c) {
                    androidx.fragment.app.AdapterHelpers.log(false,
                            "Ignoring call to AdColony.getZone() as AdColony has not yet been configured.", 0, 1);
                } else {
                    HashMap<String, AdColonyZone> zones = l0_2.d().u;
                    // The zone comes from the shared map, or is created and registered there when
                    // absent.
                    if (zones.containsKey(zoneId)) {
                        zone = zones.get(zoneId);
                    } else {
                        zone = new AdColonyZone(zoneId);
                        l0_2.d().u.put(zoneId, zone);
                    }
                }
                // A zone whose i flag is false rejects the ad with code 6, and rewardedAd stays
                // unset.
                if (zone != null && !zone.i) {
                    postLoadFailureFor(RewardedVideoAgent.this, "Zone used for rewarded video have no reward option", 6);
                    return;
                }
            }

            rewardedAd = ad;
            postLoad();
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            String expectedId = zoneId;
            String zoneId = null;
            if (zone != null) {
                zoneId = zone.a;
                if (!l0_2.f() || l0_2.d().B || l0_2.d().C) {
                    AdColonyZone.b();
                    zoneId = "";
                }
            }
            // zone.d equal to 1 gives code 6; otherwise zone.c() true gives "No Fill" with code 3,
            // and anything else gives code 0.
            if (Objects.equals(expectedId, zoneId)) {
                String msg;
                int code;
                if (zone.d == 1) {
                    msg = "Ad Zone have invalid format";
                    code = 6;
                } else if (zone.c()) {
                    msg = "No Fill";
                    code = 3;
                } else {
                    msg = "Ad Zone invalid";
                    code = 0;
                }
                postLoadFailureFor(RewardedVideoAgent.this, msg, code);
            }
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Each display callback acts only when its ad equals the stored rewardedAd; expiry of
            // the stored ad is reported as load failure 1001.
            if (Objects.equals(rewardedAd, ad))
                postLoadFailure(1001, "Content expiring", 0);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            if (Objects.equals(rewardedAd, ad))
                notifyImpression();
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            if (Objects.equals(rewardedAd, ad))
                scheduleClosedNotify();
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            if (Objects.equals(rewardedAd, ad))
                notifyAdClicked();
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
        }
    }
}
