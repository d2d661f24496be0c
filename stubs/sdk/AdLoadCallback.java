// Stand-in for the SuperAwesome SDK (not on Maven Central): a banner's (kind 0) or an interstitial's (kind 1) load
// result: the record goes to the banner or to SAInterstitialAd's loaded ads, and the event to their listener.
package sdk;

import java.util.Map;

import model.AdRecord;
import tv.superawesome.sdk.publisher.SABannerAd;
import tv.superawesome.sdk.publisher.SAInterstitialAd;

public final class AdLoadCallback {
    private final Object target;
    private final int placementId;
    private final int kind;

    public AdLoadCallback(Object target, int placementId, Map options, int kind) {
        this.target = target;
        this.placementId = placementId;
        this.kind = kind;
    }

    public int placementId() {
        return placementId;
    }

    public void onResult(AdRecord record) {
        AdEventListener listener;
        if (kind == 0) {
            ((SABannerAd) target).record = record;
            listener = ((SABannerAd) target).listener;
        } else {
            if (record != null) {
                SAInterstitialAd.e.put(placementId, record);
            } else {
                SAInterstitialAd.e.remove(placementId);
            }
            listener = SAInterstitialAd.f;
        }
        if (listener != null) {
            listener.onAdEvent(placementId, record != null ? AdEvent.adLoaded : AdEvent.adEmpty);
        }
    }
}
