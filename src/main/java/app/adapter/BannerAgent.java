/*
 * Adapts AdColony banner ads to the mediation banner lifecycle. requestAd builds request options
 * and a size from sizeIndex, then asks AdColony for an ad view, and the nested BannerListener
 * receives the result. A filled request stores the view in adView and reports a load, and getView
 * then returns that view. Failures are reported with a message and code. adView is shared between
 * the listener and the agent, and dispose hands it to postCallback and clears it.
 */
package app.adapter;

import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.adcolony.sdk.l0_2;
import com.vungle.warren.utility.SdkHelpers;

import java.util.Objects;

import mediation.base.BannerInstance;

public final class BannerAgent extends BannerInstance {

    public final String zoneId;

    public final String adMarkup;

    /**
     * Set only by BannerListener after a filled ad view arrives and passes the visibility check;
     * null before that and after dispose.
     */
    public AdColonyAdView adView;

    public final BannerListener listener;

    public BannerAgent(String zone, String adMarkup) {
        zoneId = zone;
        this.adMarkup = adMarkup;
        listener = new BannerListener(this);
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
    public void requestAd() {
        // An empty string from AdColony.h() fails the load at once with "Not initialized", so no
        // request is made and no listener callback follows.
        if (AdColony.h().length() == 0) {
            postLoadFailure(0, "Not initialized", 5.0f);
            return;
        }
        AdColonyAdOptions options = new AdColonyAdOptions();
        // Markup goes in under the "adm" option only when non-null; agents built by RtbBidRequest
        // always get a non-null string, which is empty when the bid had no markup.
        if (adMarkup != null) {
            SdkHelpers.putOption(options.a, "adm", adMarkup);
        }
        // sizeIndex 1 selects AdColonyAdSize.e and 2 selects AdColonyAdSize.c; any other value,
        // including 0, keeps AdColonyAdSize.d.
        AdColonyAdSize adSize = AdColonyAdSize.d;
        if (sizeIndex == 1) {
            adSize = AdColonyAdSize.e;
        } else if (sizeIndex == 2) {
            adSize = AdColonyAdSize.c;
        }
        AdColony.requestAdView(zoneId, listener, adSize, options);
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void onDestroyObject(Object ad) {
        super.onDestroyObject(ad);
        // Only AdColonyAdView objects get b() called; any other object is handled by the base
        // class alone.
        if (ad instanceof AdColonyAdView) {
            ((AdColonyAdView) ad).b();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The current view, which may be null, is passed to postCallback before the reference is
        // dropped.
        postCallback(adView);
        adView = null;
    }

    public static final class BannerListener extends AdColonyAdViewListener {

        public final BannerAgent agent;

        public BannerListener(BannerAgent agent) {
            this.agent = agent;
        }

        @Override
        public void onRequestFilled(AdColonyAdView ad) {
            // A null view counts as a load failure with code 0.
            if (ad == null) {
                postLoadFailureFor(agent, "Loaded Null ad view", 0);
                return;
            }
            // A fill for a different zone is ignored with no callback at all.
            if (!Objects.equals(agent.zoneId, ad.getZoneId())) {
                return;
            }

            // Visibility is read back after setting it; if the view still is not VISIBLE, it goes
            // to postCallback and the load fails instead of the view being stored.
            ad.setVisibility(View.VISIBLE);
            if (ad.getVisibility() != View.VISIBLE) {
                agent.postCallback(ad);
                agent.postLoadFailure(0, "Ad blocked by OS", 360.0f);
                return;
            }

            agent.adView = ad;
            agent.postLoad();
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // The reported zone's id is compared with this agent's; it is null when zone is null
            // and becomes empty when the l0_2 checks fail, so such reports only match an agent
            // whose zoneId has that same value.
            String expectedId = agent.zoneId;
            String zoneId = null;
            if (zone != null) {
                zoneId = zone.a;
                if (!l0_2.f() || l0_2.d().B || l0_2.d().C) {
                    AdColonyZone.b();
                    zoneId = "";
                }
            }
            if (!Objects.equals(expectedId, zoneId)) {
                return;
            }
            String msg;
            int code;
            // zone.d other than 1 gives code 6; otherwise zone.c() true gives "No Fill" with code
            // 3, and anything else gives code 0.
            if (zone.d != 1) {
                msg = "Ad Zone have not Banner format";
                code = 6;
            } else if (zone.c()) {
                msg = "No Fill";
                code = 3;
            } else {
                msg = "Ad Zone invalid";
                code = 0;
            }
            postLoadFailureFor(agent, msg, code);
        }

        @Override
        public void onClicked(AdColonyAdView ad) {
            agent.notifyAdClicked();
        }
    }
}
