// Stand-in for the Vungle 6 SDK's play callback.
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface k0_2 {
    void creativeId(String id);

    void onAdStart(String placement);

    void onAdEnd(String placement);

    void onAdEnd(String placement, boolean completed, boolean clicked);

    void onAdClick(String placement);

    void onAdRewarded(String placement);

    void onAdLeftApplication(String placement);

    void onAdViewed(String placement);

    void onError(String placement, a_2 error);
}
