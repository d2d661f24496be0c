package app.ads4;

import com.google.android.gms.ads.AdRequest;

import ads.core2.AdFormat;

import mediation.base.AdBase;
import mediation.base.AppOpenAd;

import mediation.DefaultNetworkInfo;

/**
 * App-open adapter tied to network info "AdMob". It reports no ad format, no response id and zero
 * revenue.
 */
public final class AdMobAgent extends AdBase implements AppOpenAd {

    /**
     * The adUnit and request arguments are not kept, so this agent never loads anything with them.
     */
    public AdMobAgent(String adUnit, AdRequest.Builder request) {
        super(new DefaultNetworkInfo(14, "AdMob", null));
        setAdType(2);
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.None;
    }

    @Override
    public final String getSdkVersion() {
        return "22.1.0";
    }

    @Override
    public final String getCreativeId() {
        return null;
    }

    @Override
    public final double getRevenue() {
        return 0;
    }
}
