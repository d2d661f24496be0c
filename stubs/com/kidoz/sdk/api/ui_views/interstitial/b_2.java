// Stand-in for the Kidoz SDK (not on Maven Central): the interstitial's listener types.
package com.kidoz.sdk.api.ui_views.interstitial;

public final class b_2 {
    private b_2() {
    }

    /** Interstitial events. */
    public interface a_2 {
        void onReady();

        void onLoadFailed(String error);

        void onOpened();

        void onClicked();

        void onClosed();
    }

    /** Rewarded video events. */
    public interface b_3 {
        void onRewardReceived();
    }
}
