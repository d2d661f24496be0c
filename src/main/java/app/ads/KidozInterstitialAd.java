/*
 * Adapts a Kidoz interstitial or rewarded-video placement to the mediation AdInstance lifecycle.
 * onPrepare creates the placement once, registering this object on it, and afterwards reuses it:
 * when its ad already reports ready it posts the load at once, otherwise it calls placement.a().
 * The SDK then calls back onReady, onLoadFailed, onOpened, onClicked, onClosed or
 * onRewardReceived, each forwarded to a base-class notification. onShowInternal needs a prior
 * prepare, because it requires the placement to exist.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.kidoz.sdk.api.KidozSDK;

import java.util.Objects;

import mediation.base.AdInstance;

public final class KidozInterstitialAd extends AdInstance
        implements com.kidoz.sdk.api.ui_views.interstitial.b_2.a_2,
        com.kidoz.sdk.api.ui_views.interstitial.b_2.b_3 {

    /**
     * Fixed at construction; decides in onPrepare whether the reward registration is made.
     */
    public final com.kidoz.sdk.api.b_2.a_2 adType;

    public InterstitialPlacement placement;

    public boolean showRequested;
    public int retryCount;

    public KidozInterstitialAd(com.kidoz.sdk.api.b_2.a_2 adType) {
        this.adType = adType;
    }

    @Override
    public final boolean isCached() {
        boolean ready = false;
        // Both the base class and the placement's ad must report ready; a missing placement or ad
        // gives false.
        if (super.isCached() && placement != null) {
            com.kidoz.sdk.api.ui_views.interstitial.d_2 ad = placement.a;
            if (ad != null && ad.h()) {
                ready = true;
            }
        }
        return ready;
    }

    @Override
    public final void onPrepare() {
        this.showRequested = true;
        if (placement != null) {
            com.kidoz.sdk.api.ui_views.interstitial.d_2 ad = placement.a;
            if (ad != null && ad.h()) {
                postLoad();
                return;
            }
            // An existing placement gets the current activity when the context is one; otherwise
            // its earlier activity stays.
            Context ctx = getContext();
            Activity act = ctx instanceof Activity ? (Activity) ctx : null;
            if (act != null) {
                placement.a.e = act;
            }
        } else {
            // Created only on the first prepare; this local shadows the field until it is stored
            // below.
            InterstitialPlacement placement = new InterstitialPlacement(getActivity(), adType);
            placement.a.q.c = this;
            // The second registration is made only for REWARDED_VIDEO placements.
            if (adType == com.kidoz.sdk.api.b_2.a_2.REWARDED_VIDEO) {
                placement.a.q.d = this;
            }
            this.placement = placement;
        }
        // Uses the field, which both branches have left non-null by this point.
        placement.a();
    }

    @Override
    public final void onShowInternal() {
        try {
            InterstitialPlacement placement = this.placement;
            // Showing before any prepare throws NullPointerException here, which the catch
            // rethrows unchanged.
            Objects.requireNonNull(placement);

            Context ctx = getContext();
            Activity act = ctx instanceof Activity ? (Activity) ctx : null;
            if (act != null) {
                placement.a.e = act;
            }

            com.kidoz.sdk.api.ui_views.interstitial.d_2 ad = placement.a;
            // A second show is refused with "Already presented" while the ad's j flag is set.
            if (ad != null && ad.j) {
                throw new Exception("Already presented");
            }
            // Locks on the placement and rereads its ad before calling l().
            synchronized (placement) {
                com.kidoz.sdk.api.ui_views.interstitial.d_2 shownAd = placement.a;
                if (shownAd != null) {
                    shownAd.l();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void requestAd() {
        // Each request immediately starts a new prepare.
        postPrepare();
    }

    @Override
    public final String getSdkVersion() {
        return KidozSDK.getSDKVersion();
    }

    @Override
    public final void onReady() {
        postLoad();
    }

    /**
     * Failures are forwarded at once, with no counting as in BannerAd.
     */
    @Override
    public final void onLoadFailed(String error) {
        postLoadFailure(3, error, -1.0f);
    }

    @Override
    public final void onOpened() {
        notifyImpression();
    }

    @Override
    public final void onClicked() {
        notifyAdClicked();
    }

    @Override
    public final void onClosed() {
        scheduleClosedNotify();
    }

    @Override
    public final void onRewardReceived() {
        setRewardedFlag();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable leaves unwrapped; the declared return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
