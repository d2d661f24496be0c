/*
 * Defers one of two b_2 static calls on an ad, its callback, a location string and a b_2 item
 * until run() is invoked; mode 0 picks a and any other mode picks b, with the four fields passed
 * in the same order.
 */
package app.tasks;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;

public final class AdCallbackTask implements Runnable {

    public final int mode;
    public final Ad ad;
    public final AdCallback adCallback;
    public final String location;
    public final com.chartboost.sdk.impl.b_2 adCacheItem;

    public AdCallbackTask(Ad ad, AdCallback adCallback, String location, com.chartboost.sdk.impl.b_2 adCacheItem, int mode) {
        this.mode = mode;
        this.ad = ad;
        this.adCallback = adCallback;
        this.location = location;
        this.adCacheItem = adCacheItem;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                com.chartboost.sdk.impl.b_2.a(ad, adCallback, location, adCacheItem);
                break;
            // Any nonzero mode, negative ones included, selects b.
            default:
                com.chartboost.sdk.impl.b_2.b(ad, adCallback, location, adCacheItem);
                break;
        }
    }
}
