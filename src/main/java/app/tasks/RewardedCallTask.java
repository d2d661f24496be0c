/*
 * Defers an x4_2 static call on a rewarded callback and rewarded ad, choosing b for mode 0 and a
 * for any other mode.
 */
package app.tasks;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.impl.x4_2;

public final class RewardedCallTask implements Runnable {

    public final int mode;
    public final Rewarded rewarded;
    public final RewardedCallback callback;

    /**
     * Takes the callback first and the ad second, the same order in which run() passes them on.
     */
    public RewardedCallTask(RewardedCallback callback, Rewarded rewarded, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.rewarded = rewarded;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                x4_2.b(callback, rewarded);
                break;
            default:
                x4_2.a(callback, rewarded);
                break;
        }

    }
}
