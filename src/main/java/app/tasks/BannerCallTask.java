/*
 * Defers one of three t0_2 static calls with a banner callback and banner: mode 0 calls c, mode 1
 * calls e, and any other mode calls b.
 */
package app.tasks;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.impl.t0_2;

public final class BannerCallTask implements Runnable {

    public final int mode;
    public final BannerCallback callback;
    public final Banner banner;

    public BannerCallTask(BannerCallback callback, Banner banner, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.banner = banner;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                t0_2.c(callback, banner);
                break;
            case 1:
                t0_2.e(callback, banner);
                break;
            // Negative and out-of-range modes also fall through to b.
            default:
                t0_2.b(callback, banner);
                break;
        }

    }
}
