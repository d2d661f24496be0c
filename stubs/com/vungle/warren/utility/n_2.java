// Stand-in for the Vungle 6 SDK's impression tracker of a native ad: the tracked views (d), its handler (f), on (g).
package com.vungle.warren.utility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

public final class n_2 {
    public final ArrayList<View> d = new ArrayList<>();
    public final Handler f = new Handler(Looper.getMainLooper());
    public boolean g;
}
