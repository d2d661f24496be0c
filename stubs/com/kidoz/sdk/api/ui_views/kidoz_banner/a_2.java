// Stand-in for the Kidoz SDK (not on Maven Central): banner events.
package com.kidoz.sdk.api.ui_views.kidoz_banner;

public interface a_2 {
    void onAdLoaded();

    void onAdFailed(String error);
}
