/*
 * Connects the Vungle SDK to the mediation. prepareSettings stores the settings' "app_id", and
 * initMain starts Vungle with it and reports success or the error's message through onInitialized.
 * The init methods build agents from the placement fetched for each format code: 1 banner, 2
 * interstitial, 4 rewarded, 8 native. Interstitial and rewarded both use VungleInterstitialAd and
 * differ only in their placement.
 */
package com.velvovik.adapters;

import ads.core2.AdSize;
import ads.vungle.VungleBannerAd;
import ads.vungle.VungleInterstitialAd;
import ads.vungle.VungleNativeAd;

import com.vungle.warren.Vungle;
import com.vungle.warren.error.a_2;

import mediation.base.AdInstance;
import mediation.base.BannerInstance;
import mediation.base.NetworkAdapter;
import mediation.base.NetworkInfo;
import mediation.base.RemoteFields;

import org.json.JSONException;

/**
 * The Vungle network: starts its SDK with the settings' "app_id" and makes the agents for the settings' placements. A
 * banner slot without a banner placement shows the native placement as a banner.
 */
public final class VungleAdapter extends NetworkAdapter {

    public VungleAdapter() {
        super("Vungle");
    }

    @Override
    public void prepareSettings(NetworkInfo info) throws JSONException {
        setAppID(info.getNetworkConfig().optString("app_id"));
    }

    @Override
    public void initMain() {
        // Init reads the app id that prepareSettings set, so it must run after prepareSettings.
        Vungle.init(getAppID(), getContextService().getApplication(), new Vungle.InitCallback() {
            @Override
            public void onSuccess() {
                onInitialized(true, "");
            }

            @Override
            public void onError(a_2 error) {
                onInitialized(false, error.getLocalizedMessage());
            }
        });
    }

    @Override
    public String getVersionAndVerify() {
        return Vungle.VERSION;
    }

    @Override
    public String getRequiredVersion() {
        // The integration check compares this with versionAndVerify, and any other found version
        // is shown as an error.
        return "6.12.1";
    }

    @Override
    public BannerInstance initBanner(NetworkInfo info, AdSize size) throws JSONException {
        RemoteFields settings = info.getNetworkConfig();
        String placement = settings.fetch(1, size, false, false);
        // With no banner placement, for example when the settings hold only a native key, the slot
        // falls back to the native placement for the same size. If that placement is empty too,
        // the native agent still gets the empty placement.
        if (placement.isEmpty()) {
            return new VungleNativeAd(settings.fetch(8, size, false, false), null);
        }
        return new VungleBannerAd(placement, null);
    }

    @Override
    public AdInstance initInterstitial(NetworkInfo info) throws JSONException {
        return new VungleInterstitialAd(info.getNetworkConfig().fetch(2, null, false, false), null);
    }

    @Override
    public AdInstance initRewarded(NetworkInfo info) throws JSONException {
        // Rewarded reuses the interstitial agent class, given the rewarded placement (format 4).
        return new VungleInterstitialAd(info.getNetworkConfig().fetch(4, null, false, false), null);
    }
}
