/*
 * Defers a p3 static call on an interstitial callback and interstitial; mode 0 calls a and any
 * other mode calls c, passing the two stored fields unchanged.
 */
package app.tasks;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.impl.p3;

public final class InterstitialCallTask implements Runnable {

    public final int mode;
    public final InterstitialCallback callback;
    public final Interstitial interstitial;

    public InterstitialCallTask(InterstitialCallback callback, Interstitial interstitial, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.interstitial = interstitial;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                p3.a(callback, interstitial);
                break;
            // Every nonzero mode selects c.
            default:
                p3.c(callback, interstitial);
                break;
        }
    }
}
