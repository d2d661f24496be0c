// Stand-in for the SuperAwesome SDK (not on Maven Central): plays a managed (html) video ad, PLACEMENT_ID of the
// intent, like the interstitial; its events go to VideoAdManager's listener.
package tv.superawesome.sdk.publisher.managed;

import sdk.AdEventListener;
import sdk.VideoAdManager;
import tv.superawesome.sdk.publisher.SAInterstitialAd;

public class SAManagedAdActivity extends SAInterstitialAd {
    @Override
    protected int placementId() {
        return getIntent().getIntExtra("PLACEMENT_ID", 0);
    }

    @Override
    protected AdEventListener listener() {
        return VideoAdManager.eventListener;
    }
}
