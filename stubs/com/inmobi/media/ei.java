// Stand-in for the InMobi SDK's internals (not on Maven Central): records the views whose impression was counted.
package com.inmobi.media;

import android.view.View;

import java.util.ArrayList;

public final class ei {
    public static final ArrayList<View> impressed = new ArrayList<>();

    public static void b(View view, Object data) {
        impressed.add(view);
    }
}
