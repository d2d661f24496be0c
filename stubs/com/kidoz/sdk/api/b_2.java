// Stand-in for the Kidoz SDK (not on Maven Central): the interstitial / rewarded placement.
package com.kidoz.sdk.api;

import android.app.Activity;

import com.kidoz.sdk.api.ui_views.interstitial.d_2;

public class b_2 {
    public enum a_2 {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    public final d_2 a;

    public b_2(Activity activity, a_2 adType) {
        a = new d_2(activity, adType == a_2.REWARDED_VIDEO);
    }

    /** Requests an ad. */
    public void a() {
        a.load();
    }
}
