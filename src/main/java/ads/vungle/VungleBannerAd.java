/*
 * Wraps a Vungle banner as a mediation BannerInstance and hosts the SDK view in a FrameLayout.
 * requestAd posts a prepare step, and onPrepare refuses to start while another instance of the
 * same placement is registered and not idle; otherwise it issues the SDK call and waits for
 * onAdLoad or onError. onAdLoad tears down an idle predecessor, builds the banner view, registers
 * this instance in VungleAdHelper.bannerCache and posts the load. onViewReady adds the view once,
 * and onViewAttached marks the instance idle so that a later load for the placement may replace
 * it.
 */
package ads.vungle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vungle.warren.AdConfig;
import com.vungle.warren.k0_2;
import com.vungle.warren.m_2;
import com.vungle.warren.n_2;
import com.vungle.warren.z1_2;
import com.vungle.warren.z_2;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import mediation.base.BannerInstance;

public final class VungleBannerAd extends BannerInstance implements z_2, k0_2 {

    /**
     * Also used to ignore SDK callbacks that belong to other placements.
     */
    public final String placementId;
    public final String adMarkup;
    /**
     * Holds the placement id until creativeId(String) replaces it.
     */
    public String creativeId;
    public FrameLayout bannerLayout;
    public z1_2 bannerView;
    /**
     * Stays false from a successful onAdLoad until onViewAttached. Other instances of the same
     * placement read it through the cache and report error 8 while it is false.
     */
    public final AtomicBoolean idle = new AtomicBoolean(false);
    /**
     * Set before the SDK view is created. An error clears it, and so does adding the view, so
     * onViewReady inserts the banner at most once per load.
     */
    public boolean pendingShow;

    public VungleBannerAd(String placement, String adMarkup) {
        super();
        this.placementId = placement;
        this.adMarkup = adMarkup;
        this.creativeId = placement;
    }

    @Override
    public boolean isCached() {
        // A cached flag from the base class alone is not enough; without a built banner view there
        // is nothing to show.
        return super.isCached() && bannerView != null;
    }

    @Override
    public void requestAd() {
        postPrepare();
    }

    @Override
    public void onPrepare() {
        WeakReference<VungleBannerAd> holder = VungleAdHelper.bannerCache.get(placementId);
        VungleBannerAd cachedAd = holder != null ? holder.get() : null;
        // A cleared weak reference counts as no active banner, so loading may proceed.
        if (cachedAd != null && !cachedAd.idle.get()) {
            VungleAdHelper.reportError(this, new com.vungle.warren.error.a_2(8));
            return;
        }
        AdConfig.AdSize adSize;
        // sizeIndex 1 selects the leaderboard size and 2 selects MREC. Any other value, including
        // 0, falls back to the standard banner. onAdLoad repeats this mapping, so the two must
        // stay in step.
        switch (sizeIndex) {
            case 1:
                adSize = AdConfig.AdSize.BANNER_LEADERBOARD;
                break;
            case 2:
                adSize = AdConfig.AdSize.VUNGLE_MREC;
                break;
            default:
                adSize = AdConfig.AdSize.BANNER;
                break;
        }
        n_2.c(placementId, adMarkup, new m_2(adSize), this);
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
    public void onDestroyObject(Object object) {
        // Responsible for removing this instance's weak reference from the cache
        WeakReference<VungleBannerAd> holder = VungleAdHelper.bannerCache.get(placementId);
        // Only the instance that is registered in the cache clears the entry and tears down the
        // view. Destroying a stale instance therefore leaves a newer banner of the same placement
        // alone. A null holder compares null with this, which is false.
        if (Objects.equals(holder != null ? holder.get() : null, this)) {
            VungleAdHelper.bannerCache.put(placementId, null);
            if (object instanceof z1_2) {
                // Destroy the banner view
                z1_2 banner = (z1_2) object;
                banner.b(true);
                banner.d = true;
                banner.i = null;
            }
        }
        // The container is emptied in every case, even when the cache entry belongs to another
        // instance.
        FrameLayout container = bannerLayout;
        if (container != null) {
            container.removeAllViews();
        }
        bannerLayout = null;
    }

    @Override
    public View getView() {
        return bannerLayout;
    }

    @Override
    public void onViewReady() {
        z1_2 banner = bannerView;
        if (banner != null && pendingShow) {
            FrameLayout container = bannerLayout;
            // The container is created in onAdLoad together with bannerView. This throws if
            // onDestroyObject has already cleared it.
            Objects.requireNonNull(container);
            banner.setAdVisibility(true);
            container.addView(banner);
            banner.c();
            pendingShow = false;
        }
    }

    @Override
    public void onViewAttached() {
        idle.set(true);
    }

    @Override
    public void onAdEnd(String placement) {

    }

    @Override
    public void onAdEnd(String placement, boolean completed, boolean clicked) {

    }

    @Override
    public void onAdStart(String placement) {

    }

    @Override
    public void onAdRewarded(String placement) {

    }

    @Override
    public void onAdClick(String placement) {
        // Clicks reported for other placements are ignored.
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
        // A load for a different placement is reported as a failure of this instance.
        if (!Objects.equals(placement, placementId)) {
            reportError("Loaded wrong Ad format placement: " + placement);
            return;
        }
        WeakReference<VungleBannerAd> holder = VungleAdHelper.bannerCache.get(placementId);
        if (holder != null) {
            VungleBannerAd oldAd = holder.get();
            if (oldAd != null) {
                // A predecessor that has loaded but is not yet attached blocks this load with
                // error 8. An idle predecessor is torn down instead.
                if (!oldAd.idle.get()) {
                    VungleAdHelper.reportError(this, new com.vungle.warren.error.a_2(8));
                    return;
                }

                z1_2 oldBanner = oldAd.bannerView;
                if (oldBanner != null) {
                    oldBanner.b(true);
                    oldBanner.d = true;
                    oldBanner.i = null;
                } else {
                    reportError("Banner is presented but instance is null");
                }
                // The entry is cleared even when the old view was missing, so this instance can
                // register below.
                VungleAdHelper.bannerCache.put(placementId, null);
            }
        }
        // Set before the SDK call. If onError runs for this placement during the call, it clears
        // the flag, and the result is then discarded at the check below.
        pendingShow = true;
        z1_2 newAd = null;
        try {
            // Lets the SDK exception be caught below
            if (false) {
                throw (com.vungle.warren.error.a_2) null;
            }
            AdConfig.AdSize adSize;
            switch (sizeIndex) {
                case 1:
                    adSize = AdConfig.AdSize.BANNER_LEADERBOARD;
                    break;
                case 2:
                    adSize = AdConfig.AdSize.VUNGLE_MREC;
                    break;
                default:
                    adSize = AdConfig.AdSize.BANNER;
                    break;
            }
            newAd = n_2.b(placementId, adMarkup, new m_2(adSize), this);
        } catch (com.vungle.warren.error.a_2 error) {
            onError(placementId, error);
        } catch (Throwable e) {
            // Any other throwable reports code 0 with the exception text and no refresh.
            pendingShow = false;
            postLoadFailure(0, e.toString(), -1.0F);
        }

        // A null view, or a flag cleared by an error, ends the load without registering the
        // instance or posting success.
        if (newAd == null || !pendingShow) {
            return;
        }
        // Cache this instance as the active banner of the placement
        bannerView = newAd;
        newAd.f = true;
        VungleAdHelper.bannerCache.put(placementId, new WeakReference<>(this));
        idle.set(false);
        // A wrap-content container lets the banner keep its own size.
        FrameLayout container = new FrameLayout(getContext());

        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        bannerLayout = container;
        // Success is posted only after the view, the cache entry and the container are all in
        // place, since getView and onViewReady rely on them.
        postLoad();
    }

    @Override
    public void onError(String placement, com.vungle.warren.error.a_2 error) {
        if (Objects.equals(placement, placementId)) {
            pendingShow = false;
            VungleAdHelper.reportError(this, error);
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // Hands the banner view to postCallback before this instance drops its reference.
        postCallback(bannerView);
        bannerView = null;
    }
}
