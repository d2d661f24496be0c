package app.tasks;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CBError;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ShowError;

/**
 * Mode 0 casts error to ClickError and every other value casts it to ShowError. Storing the other
 * CBError subtype for a mode throws ClassCastException when run.
 */
public final class AdErrorTask implements Runnable {

    public final int mode;
    public final Ad ad;
    public final AdCallback callback;
    public final String string;
    public final CBError error;
    public final com.chartboost.sdk.impl.b_2 adCacheItem;

    public AdErrorTask(Ad o, AdCallback cb, String s, CBError cbError, com.chartboost.sdk.impl.b_2 item, int value) {
        mode = value;
        ad = o;
        callback = cb;
        string = s;
        error = cbError;
        adCacheItem = item;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                com.chartboost.sdk.impl.b_2.a(ad, callback, string, (ClickError) error, adCacheItem);
                break;
            default:
                com.chartboost.sdk.impl.b_2.a(ad, callback, string, (ShowError) error, adCacheItem);
                break;
        }
    }
}
