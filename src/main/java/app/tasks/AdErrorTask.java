/*
 * Defers a b_2.a call that hands an ad error to its callback. run() narrows the stored CBError to
 * ClickError for mode 0 or ShowError for any other mode, and that cast decides which overload is
 * called.
 */
package app.tasks;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CBError;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ShowError;

public final class AdErrorTask implements Runnable {

    public final int mode;
    public final Ad ad;
    public final AdCallback callback;
    public final String location;
    /**
     * Stored as the common CBError type; its runtime class must match the mode, or the cast in
     * run() throws ClassCastException.
     */
    public final CBError error;
    public final com.chartboost.sdk.impl.b_2 adCacheItem;

    public AdErrorTask(Ad ad, AdCallback callback, String location, CBError error, com.chartboost.sdk.impl.b_2 adCacheItem, int mode) {
        this.mode = mode;
        this.ad = ad;
        this.callback = callback;
        this.location = location;
        this.error = error;
        this.adCacheItem = adCacheItem;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                com.chartboost.sdk.impl.b_2.a(ad, callback, location, (ClickError) error, adCacheItem);
                break;
            default:
                com.chartboost.sdk.impl.b_2.a(ad, callback, location, (ShowError) error, adCacheItem);
                break;
        }
    }
}
