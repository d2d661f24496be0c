// Stand-in for the Kidoz SDK (not on Maven Central): the interstitial ad. It serves no ads of its
// own: a load makes it ready, a show marks it presented.
package com.kidoz.sdk.api.ui_views.interstitial;

import android.app.Activity;

public class d_2 {
    /** The listeners the placement reports to. */
    public static final class Listeners {
        public b_2.a_2 c;
        public b_2.b_3 d;
    }

    public final Listeners q = new Listeners();
    public final boolean rewarded;
    public Activity e;
    public boolean j;
    private boolean loaded;

    public d_2(Activity activity, boolean rewarded) {
        this.e = activity;
        this.rewarded = rewarded;
    }

    public void load() {
        loaded = true;
    }

    /** Whether an ad is ready. */
    public boolean h() {
        return loaded && !j;
    }

    /** Shows the ready ad. */
    public void l() {
        j = true;
    }
}
