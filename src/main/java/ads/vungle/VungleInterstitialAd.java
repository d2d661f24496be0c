/*
 * Loads and plays a full-screen Vungle ad for one placement and markup through the static Vungle
 * API, relaying SDK callbacks as AdInstance notifications. requestAd reports success at once when
 * the SDK can already play the ad; otherwise it loads and waits for onAdLoad or onError.
 * onShowInternal checks readiness again before playing. Each callback that acts compares the
 * placement id first, so events for other placements are ignored.
 */
package ads.vungle;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.k0_2;
import com.vungle.warren.z_2;

import java.util.Objects;

import mediation.base.AdInstance;

public final class VungleInterstitialAd extends AdInstance implements z_2, k0_2 {

    public final String placementId;
    public final String adMarkup;
    public String creativeId;

    public VungleInterstitialAd(String placement, String adMarkup) {
        super();
        this.placementId = placement;
        this.adMarkup = adMarkup;
        this.creativeId = placement;
    }

    @Override
    public void requestAd() {
        // An ad the SDK can already play skips the load call entirely.
        if (Vungle.canPlayAd(placementId, adMarkup)) {
            postLoad();
            return;
        }
        Vungle.loadAd(placementId, adMarkup, new AdConfig(), this);
    }

    @Override
    public String getSdkVersion() {
        return "6.12.1";
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public void creativeId(String id) {
        creativeId = id;
    }

    @Override
    public void onShowInternal() {
        // Readiness is rechecked because the ad may no longer be playable at show time; in that
        // case the show fails without calling playAd.
        if (!Vungle.canPlayAd(placementId, adMarkup)) {
            onShowError("Ad not ready");
            return;
        }
        AdConfig settings = new AdConfig();
        // Clears bit 0 of settings.a and sets settings.c; all other fields keep their AdConfig
        // defaults.
        settings.a &= ~1;
        settings.c = true;
        Vungle.playAd(placementId, adMarkup, settings, this);
    }

    @Override
    public void onAdStart(String placement) {
        if (Objects.equals(placement, placementId)) {
            notifyImpression();
        }
    }

    @Override
    public void onAdEnd(String placement) {
        if (Objects.equals(placement, placementId)) {
            // The close notification comes only from this overload; the three-argument onAdEnd
            // does nothing.
            scheduleClosedNotify();
        }
    }

    @Override
    public void onAdEnd(String placement, boolean completed, boolean clicked) {

    }

    @Override
    public void onAdRewarded(String placement) {
        if (Objects.equals(placement, placementId)) {
            // Only sets the rewarded flag; no separate notification is sent here.
            setRewardedFlag();
        }
    }

    @Override
    public void onAdClick(String placement) {
        if (Objects.equals(placement, placementId)) {
            notifyAdClicked();
        }
    }

    @Override
    public void onAdLeftApplication(String placement) {

    }

    @Override
    public void onAdViewed(String placement) {

    }

    @Override
    public void onAdLoad(String placement) {
        if (Objects.equals(placement, placementId)) {
            postLoad();
        }
    }

    @Override
    public void onError(String placement, com.vungle.warren.error.a_2 error) {
        if (Objects.equals(placement, placementId)) {
            // Errors for this placement go through the shared mapping; for example, an SDK code of
            // 1 becomes postLoadFailure(3, "No Fill", -1).
            VungleAdHelper.reportError(this, error);
        }
    }
}
