// Stand-in for the InMobi SDK's internals (not on Maven Central): the impression tracker's listener.
package com.inmobi.media;

import android.view.View;

import app.work.ServiceDispatcher;

public class ek {
    public interface a_2 {
        void onImpressed(View view, Object data);
    }

    /** Told when a tracked view's impression is counted. */
    public static final a_2 listener = new ServiceDispatcher(0);

    public static void a(View view, Object data) {
        listener.onImpressed(view, data);
    }
}
