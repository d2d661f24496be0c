// Stand-in for the Kidoz SDK (not on Maven Central): the interstitial ad. A load gets a placeholder ad ready at once
// (or no offers while KidozSDK.noFill is set); a show plays it to its end: opened, clicked, rewarded, closed.
package com.kidoz.sdk.api.ui_views.interstitial;

import android.app.Activity;

import com.kidoz.sdk.api.KidozSDK;

public class d_2 {
    /** The listeners the placement reports to. */
    public static final class Listeners {
        public b_2.a_2 c;
        public b_2.b_3 d;
    }

    public final Listeners q = new Listeners();
    public final boolean rewarded;
    public Activity e;
    /** Whether the ready ad was presented. */
    public boolean j;
    private boolean loaded;

    public d_2(Activity activity, boolean rewarded) {
        this.e = activity;
        this.rewarded = rewarded;
    }

    public void load() {
        KidozSDK.main.post(() -> {
            if (KidozSDK.noFill) {
                q.c.onLoadFailed("No offers");
                return;
            }
            loaded = true;
            j = false;
            q.c.onReady();
        });
    }

    /** Whether an ad is ready. */
    public boolean h() {
        return loaded && !j;
    }

    /** Shows the ready ad. */
    public void l() {
        j = true;
        KidozSDK.main.post(() -> {
            q.c.onOpened();
            q.c.onClicked();
            if (rewarded && q.d != null) {
                q.d.onRewardReceived();
            }
            q.c.onClosed();
        });
    }
}
