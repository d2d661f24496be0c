// Stand-in for the Vungle 6 SDK's native ad root layout: d() renders it, c() finishes it (empties it); n is kept.
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public boolean n;

    public NativeAdLayout(Context context) {
        super(context);
    }

    public void c() {
        removeAllViews();
    }

    public void d() {
        setVisibility(VISIBLE);
    }
}
