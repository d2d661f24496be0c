// Stand-in for the IronSource (LevelPlay) SDK: the view a demand-only banner shows in.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.widget.FrameLayout;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private final Activity activity;
    public ISDemandOnlyBannerListener listener;

    public ISDemandOnlyBannerLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }
}
