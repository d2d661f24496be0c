// Stand-in for the AdColony SDK (not on Maven Central): the entry point. configure() makes it ready; a request
// fills at once on the main thread with a placeholder ad, or reports no fill for an empty zone id (an invalid zone)
// and while noFill is set (a test's call).
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdColony {
    /** The SDK's own thread: signal collection runs there. */
    public static final ExecutorService a = Executors.newSingleThreadExecutor();
    public static boolean noFill;
    static AdColonyRewardListener rewardListener;
    static final Handler main = new Handler(Looper.getMainLooper());

    private AdColony() {
    }

    public static boolean configure(Application app, String appId) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        l0_2.controller = new x2_2(app, appId);
        l0_2.c = true;
        return true;
    }

    /** The SDK version, empty until configured. */
    public static String h() {
        return l0_2.c ? "4.8.0" : "";
    }

    /** Runs a task on the SDK's thread; false when it cannot be queued. */
    public static boolean c(Runnable task) {
        try {
            a.execute(task);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size,
                                        AdColonyAdOptions options) {
        AdColonyZone zone = zone(zoneId, 1);
        main.post(() -> {
            if (noFill || zoneId.isEmpty()) {
                listener.onRequestNotFilled(zone);
            } else {
                listener.onRequestFilled(new AdColonyAdView(l0_2.controller.app, zoneId, size, listener));
            }
        });
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        AdColonyZone zone = zone(zoneId, 0);
        main.post(() -> {
            if (noFill || zoneId.isEmpty()) {
                listener.onRequestNotFilled(zone);
            } else {
                AdColonyInterstitial ad = new AdColonyInterstitial(zoneId, listener);
                l0_2.controller.k().c.put(ad.g, ad);
                listener.onRequestFilled(ad);
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    /** The zone the SDK knows under the id; zones it serves offer a reward. */
    private static AdColonyZone zone(String zoneId, int type) {
        AdColonyZone zone = l0_2.controller.u.get(zoneId);
        if (zone == null) {
            zone = new AdColonyZone(zoneId);
            zone.d = type;
            zone.i = true;
            l0_2.controller.u.put(zoneId, zone);
        }
        return zone;
    }
}
