// Stand-in for the IronSource (LevelPlay) SDK: the view a LevelPlay banner shows in.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    LevelPlayBannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
