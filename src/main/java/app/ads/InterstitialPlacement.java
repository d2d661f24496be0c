package app.ads;

import android.app.Activity;

/**
 * Thin subclass of the Kidoz interstitial placement.
 */
public final class InterstitialPlacement extends com.kidoz.sdk.api.b_2 {

    /**
     * Passes the activity and ad type unchanged to the base placement.
     */
    public InterstitialPlacement(Activity activity, com.kidoz.sdk.api.b_2.a_2 adType) {
        super(activity, adType);
    }
}
