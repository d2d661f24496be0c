/*
 * Loads one IronSource demand-only banner for an instance id and acts as its own SDK listener.
 * requestAd picks a size from sizeIndex, creates the layout, starts the load and keeps the layout
 * as the view. onBannerAdLoaded marks the banner loaded and completes it with postLoad. isLoaded
 * guards destroyBanner, so the SDK destroy call runs at most once for each successful load.
 * Attaching the view ends this load with a 1001 "Impression done" failure.
 */
package ads.ironsource;

import android.view.View;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import mediation.base.BannerInstance;

public final class DemandOnlyBannerAdapter extends BannerInstance implements ISDemandOnlyBannerListener {
    public ISDemandOnlyBannerLayout bannerLayout;
    /**
     * True from onBannerAdLoaded until destroyBanner resets it; false when a load failed or never
     * finished.
     */
    public boolean isLoaded;
    public final String instanceId;

    public DemandOnlyBannerAdapter(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public final View getView() {
        return bannerLayout;
    }

    /**
     * Once the view is attached, the SDK banner is destroyed first. The adapter then posts load
     * failure 1001 "Impression done" with value 0.
     */
    @Override
    public final void onViewAttached() {
        destroyBanner();
        postLoadFailure(1001, "Impression done", 0F);
    }

    @Override
    public final void onBannerAdClicked(String instanceId) {
        notifyAdClicked();

    }

    @Override
    public final void onBannerAdLeftApplication(String instanceId) {

    }

    @Override
    public final void onBannerAdLoadFailed(String instanceId, IronSourceError error) {
        // Load failures are translated by SdkHelpers.failLoad, as in the interstitial and rewarded
        // listener.
        com.vungle.warren.utility.SdkHelpers.failLoad(this, error);

    }

    @Override
    public final void onBannerAdLoaded(String instanceId) {
        isLoaded = true;
        postLoad();

    }

    @Override
    public final void onBannerAdShown(String instanceId) {

    }

    @Override
    public final void dispose() {
        // Order: base cleanup first, then the SDK destroy if the banner loaded, then dropping the
        // layout so getView returns null.
        super.dispose();
        destroyBanner();
        bannerLayout = null;
    }

    @Override
    public final void requestAd() {
        ISBannerSize size = null;
        // sizeIndex 1 gives LARGE, 2 gives RECTANGLE, and any other value, for example 0, gives
        // BANNER.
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
        ISDemandOnlyBannerLayout layout = IronSource.createBannerForDemandOnly(getActivity(), size);
        layout.setLayoutParams(createLayoutParams());
        layout.setBannerDemandOnlyListener(this);

        // bannerLayout is assigned only after the load call, so getView returns null until
        // requestAd has run.
        IronSource.loadISDemandOnlyBanner(layout.getActivity(), layout, instanceId);
        bannerLayout = layout;
    }

    public final void destroyBanner() {
        // Skips the SDK call when nothing is loaded, so a second call, or one after a failed load,
        // does nothing.
        if (isLoaded) {
            isLoaded = false;
            IronSource.destroyISDemandOnlyBanner(instanceId);
        }
    }

    @Override
    public final String getSdkVersion() {
        return IronSourceUtils.getSDKVersion();
    }
}
