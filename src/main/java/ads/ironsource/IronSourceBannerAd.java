/*
 * Shows one IronSource banner through the BannerInstance lifecycle. requestAd picks a size,
 * creates a layout with this object as its listener, records the layout in the shared weak
 * reference and starts the load. The SDK then calls onAdLoaded, which stores adInfo, subscribes to
 * impression data and posts the load, or onAdLoadFailed. destroyBanner releases the layout and the
 * shared slot; dispose and onViewAttached both call it, and onViewAttached then reports a failure
 * with code 1001.
 */
package ads.ironsource;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.vungle.warren.utility.SdkHelpers;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Objects;

import mediation.base.BannerInstance;
import mediation.base.NetworkInfo;

/**
 * Wraps one IronSource banner layout. requestAd creates and loads it, and destroyBanner releases
 * it only while it is still the layout recorded in SdkHelpers.levelPlayBanner.
 */
public final class IronSourceBannerAd extends BannerInstance implements LevelPlayBannerListener, AdInfoHolder, ImpressionDataListener {
    public NetworkInfo network;
    public AdInfo adInfo;
    public IronSourceBannerLayout bannerLayout;

    {
        // Set in an instance initializer, so every constructed instance has started true before
        // any method runs.
        started = true;
    }

    @Override
    public void attach(NetworkInfo network) {
        this.network = network;
    }

    @Override
    public void requestAd() {
        // Clearing first means getCreativeId and revenue reports never use info from an earlier
        // load while this one is pending.
        adInfo = null;
        // only one IronSource banner layout may be alive at a time
        Reference<?> ref = SdkHelpers.levelPlayBanner;
        // A live referent means another layout has not been released, so this instance reports
        // through postLoadFailure and creates nothing. A cleared weak reference counts as free.
        if ((ref != null ? ref.get() : null) != null) {
            postLoadFailure(0, "Instance already used", 5f);
            return;
        }
        final Activity activity = getActivity();
        ISBannerSize size;
        // Any sizeIndex other than 1 or 2, including 0 or a negative value, falls back to the
        // standard banner size.
        switch (sizeIndex) {
            case 1:
                size = ISBannerSize.LARGE;
                break;
            case 2:
                size = ISBannerSize.RECTANGLE;
                break;
            default:
                size = ISBannerSize.BANNER;
                break;
        }
        final IronSourceBannerLayout bannerLayout = IronSource.createBanner(activity, size);
        bannerLayout.setLayoutParams(createLayoutParams());
        bannerLayout.setLevelPlayBannerListener(this);

        // The layout is recorded before loadBanner, so a second requestAd made while this load is
        // in flight already finds a live referent and fails. Being weak, the record does not keep
        // the layout alive.
        SdkHelpers.levelPlayBanner = new WeakReference<>(bannerLayout);
        IronSource.loadBanner(bannerLayout);

        // Until this assignment getView returns null and destroyBanner has nothing to release.
        this.bannerLayout = bannerLayout;
    }

    @Override
    public void dispose() {
        super.dispose();

        // destroyBanner reads the bannerLayout field, so it must run before the field is nulled.
        destroyBanner();
        bannerLayout = null;
        adInfo = null;
    }

    /**
     * Releases nothing if there is no layout, or if the shared record is cleared or holds a
     * different layout. A second call finds the record already null and returns, so the SDK
     * destroy happens at most once per layout. The field itself is left set; dispose clears it.
     */
    public final void destroyBanner() {
        final IronSourceBannerLayout bannerLayout = this.bannerLayout;
        if (bannerLayout == null) {
            return;
        }

        final Reference<?> ref = SdkHelpers.levelPlayBanner;
        final IronSourceBannerLayout activeLayout = ref != null ? (IronSourceBannerLayout) ref.get() : null;
        if (!Objects.equals(activeLayout, bannerLayout)) {
            return;
        }

        // The slot is cleared before destroying, so a later requestAd can create a new layout.
        SdkHelpers.levelPlayBanner = null;
        IronSource.removeImpressionDataListener(this);

        if (!bannerLayout.isDestroyed()) {
            IronSource.destroyBanner(bannerLayout);
        }
    }

    @Override
    public View getView() {
        return bannerLayout;
    }

    @Override
    public void onViewAttached() {
        // Frees the layout and the shared slot as soon as the view is attached, then reports the
        // ad as finished through the load-failure path with code 1001.
        destroyBanner();
        postLoadFailure(1001, "Impression done", 0.0f);
    }

    @Override
    public String getAdapterName() {
        if (network != null) {
            String adUnit = network.getAdUnit();
            if (adUnit != null) {
                return adUnit;
            }
        }
        return super.getAdapterName();
    }

    @Override
    public String getSdkName() {
        if (network != null) {
            String version = network.getVersion();
            if (version != null) {
                return version;
            }
        }
        return "IronSource";
    }

    @Override
    public String getSdkVersion() {
        return IronSourceUtils.getSDKVersion();
    }

    @Override
    public String getCreativeId() {
        AdInfo info = adInfo;
        // Null before a load succeeds and after requestAd or dispose.
        return info != null ? info.getAuctionId() : null;
    }

    @Override
    public void onAdLoaded(AdInfo info) {
        adInfo = info;
        // Paired with the removal in destroyBanner; revenue is reported only between a successful
        // load and release.
        IronSource.addImpressionDataListener(this);
        postLoad();
    }

    @Override
    public void onAdLoadFailed(IronSourceError error) {
        // Error conversion and reporting are delegated to SdkHelpers.failLoad.
        SdkHelpers.failLoad(this, error);
    }

    @Override
    public void onAdClicked(AdInfo info) {
        notifyAdClicked();
    }

    @Override
    public void onAdLeftApplication(AdInfo info) {

    }


    @Override
    public void onAdScreenDismissed(AdInfo info) {

    }

    @Override
    public void onAdScreenPresented(AdInfo info) {

    }

    @Override
    public void onImpressionSuccess(ImpressionData ad) {
        // Passes the adInfo stored by onAdLoaded, which is null after dispose or a new requestAd.
        SdkHelpers.reportImpressionRevenue(this, ad, adInfo);
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }
}
