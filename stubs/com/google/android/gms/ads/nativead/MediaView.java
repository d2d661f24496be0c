// Stand-in for Google Mobile Ads: shows a native ad's main image.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public final class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent content) {
        setBackground(content.getMainImage());
    }
}
