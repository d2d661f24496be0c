// Stand-in for the Vungle 6 SDK's load callback.
package com.vungle.warren;

import com.vungle.warren.error.a_2;

public interface z_2 {
    void onAdLoad(String placement);

    void onError(String placement, a_2 error);
}
