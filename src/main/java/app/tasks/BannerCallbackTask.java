/*
 * Defers a t0_2 static call with a banner callback and banner, choosing d for mode 0 and a for any
 * other mode; it stores the same fields as BannerCallTask but maps modes to different methods.
 */
package app.tasks;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.impl.t0_2;

public final class BannerCallbackTask implements Runnable {

    public final int mode;
    public final BannerCallback callback;
    public final Banner banner;

    public BannerCallbackTask(BannerCallback callback, Banner banner, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.banner = banner;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                t0_2.d(callback, banner);
                break;
            // Every nonzero mode selects a.
            default:
                t0_2.a(callback, banner);
                break;
        }

    }
}
