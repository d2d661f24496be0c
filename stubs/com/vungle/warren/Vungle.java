// Stand-in for the Vungle 6 SDK: init, load, canPlayAd and play of full-screen ads. A load fills at once with a
// placeholder unless a test sets loadError; a play drives the callbacks through start, viewed, click, reward and end.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.vungle.warren.error.a_2;

import java.util.HashSet;
import java.util.Locale;

public final class Vungle {
    /** The SDK error code every following load fails with (1 = no fill); 0 fills. */
    public static int loadError;
    /** The SDK's version; a test may set another. */
    public static String VERSION = "6.12.1";
    static Context context;
    static final HashSet<String> loaded = new HashSet<>();

    public interface InitCallback {
        void onSuccess();

        void onError(a_2 error);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Makes a view the placeholder ad: a word on solid green. */
    static void paint(TextView view, String word) {
        view.setText(word);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
    }

    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.context = context.getApplicationContext();
        post(callback::onSuccess);
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static boolean canPlayAd(String placement, String markup) {
        return loaded.contains(placement);
    }

    public static void loadAd(String placement, String markup, AdConfig config, z_2 callback) {
        loadAdInternal(placement, markup, config, callback);
    }

    public static void loadAdInternal(String placement, String markup, AdConfig config, z_2 callback) {
        post(() -> {
            if (!isInitialized()) {
                callback.onError(placement, new a_2(9));
            } else if (loadError != 0) {
                callback.onError(placement, new a_2(loadError));
            } else {
                loaded.add(placement);
                callback.onAdLoad(placement);
            }
        });
    }

    /** Placements whose id names a reward, in any case, are the rewarded ones (the stand-in's server setting). */
    public static void playAd(String placement, String markup, AdConfig config, k0_2 callback) {
        post(() -> {
            if (!loaded.remove(placement)) {
                callback.onError(placement, new a_2(10));
                return;
            }
            callback.creativeId("creative-" + placement);
            callback.onAdStart(placement);
            callback.onAdViewed(placement);
            callback.onAdClick(placement);
            if (placement.toLowerCase(Locale.ROOT).contains("reward")) {
                callback.onAdRewarded(placement);
            }
            callback.onAdEnd(placement);
        });
    }
}
