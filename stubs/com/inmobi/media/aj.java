// Stand-in for the InMobi SDK's internals (not on Maven Central): an ad unit's event tracker; an event
// is posted to the main thread, then recorded.
package com.inmobi.media;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.ads2.AdTaskRunnable;

public class aj {
    public final ArrayList<ht> tracked = new ArrayList<>();

    public void track(ht event) {
        new Handler(Looper.getMainLooper()).post(new AdTaskRunnable(14, this, event));
    }

    public static void j(aj unit, ht event) {
        unit.tracked.add(event);
    }
}
