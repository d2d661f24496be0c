// Stand-in for Google Mobile Ads: the AdChoices badge of a native ad, a small grey square.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public final class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }
}
