/*
 * Base for IronSource interstitial and rewarded ads; it implements both SDK listener interfaces,
 * so one class receives either kind of callback. A subclass registers itself and loads in
 * requestAd, then subscribes to impression data just before showing. onAdReady stores adInfo and
 * posts the load, onAdOpened replaces adInfo and notifies the impression, and onAdClosed or
 * onAdShowFailed ends the impression subscription. onAdRewarded only sets the reward flag.
 */
package ads.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.vungle.warren.utility.SdkHelpers;

import mediation.base.AdInstance;
import mediation.base.NetworkInfo;

/**
 * Shared base for the interstitial and rewarded ads. adInfo holds the info from the latest ready
 * or opened callback and is cleared on dispose and by each subclass's requestAd.
 */
public abstract class IronSourceFullscreenAd extends AdInstance implements LevelPlayRewardedVideoManualListener, LevelPlayInterstitialListener, AdInfoHolder, ImpressionDataListener {
    public AdInfo adInfo;
    public NetworkInfo network;

    {
        // Set in an instance initializer, so every subclass instance starts with started true.
        started = true;
    }

    @Override
    public void attach(NetworkInfo network) {
        this.network = network;
    }

    @Override
    public void dispose() {
        super.dispose();

        adInfo = null;
    }

    @Override
    public String getAdapterName() {
        // Falls back to the superclass name when no network is attached or it reports no ad unit.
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
        // Falls back to "IronSource" when no network is attached or it returns a null version.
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
        // Read once into a local so the null check and the getAuctionId call see the same object.
        AdInfo info = adInfo;
        return info != null ? info.getAuctionId() : null;
    }

    @Override
    public void onAdLoadFailed(IronSourceError error) {
        SdkHelpers.failLoad(this, error);
    }

    @Override
    public void onAdReady(AdInfo info) {
        adInfo = info;
        postLoad();
    }

    @Override
    public void onAdOpened(AdInfo info) {
        // The opened info replaces the ready info, so the creative id and revenue reports follow
        // the ad actually shown.
        adInfo = info;
        notifyImpression();
    }

    @Override
    public void onAdClosed(AdInfo info) {
        // Undoes the addImpressionDataListener made in the subclass's onShowInternal, before the
        // close is scheduled.
        IronSource.removeImpressionDataListener(this);
        scheduleClosedNotify();
    }

    @Override
    public void onAdClicked(AdInfo info) {
        notifyAdClicked();
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo info) {
        notifyAdClicked();
    }

    @Override
    public void onAdShowSucceeded(AdInfo info) {

    }

    @Override
    public void onAdShowFailed(IronSourceError error, AdInfo info) {
        IronSource.removeImpressionDataListener(this);
        // Either a null error or a null message leads to "Empty error", so onShowError always
        // receives a non-null string.
        String errorMessage = error != null ? error.getErrorMessage() : null;
        onShowError(errorMessage == null ? "Empty error" : errorMessage);
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        setRewardedFlag();
    }

    @Override
    public void onImpressionSuccess(ImpressionData data) {
        // Uses the adInfo from the latest ready or opened callback.
        SdkHelpers.reportImpressionRevenue(this, data, adInfo);
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }
}
