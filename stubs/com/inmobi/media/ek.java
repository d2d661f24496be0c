// Stand-in for the InMobi SDK's internals (not on Maven Central): the impression tracker's listener.
package com.inmobi.media;

import android.view.View;

public class ek {
    public interface a_2 {
        void onImpressed(View view, Object data);
    }
}
