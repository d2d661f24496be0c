// Stand-in for the Kidoz SDK (not on Maven Central): SDK entry point. initialize() checks the ids and reports on the
// main thread; while noFill is set (a test's call) banners and interstitials report no offers.
package com.kidoz.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class KidozSDK {
    public static boolean noFill;
    public static final Handler main = new Handler(Looper.getMainLooper());

    /** Hears the end of the SDK's start. */
    public interface InitListener {
        void onInitSuccess();

        void onInitError(String error);
    }

    private KidozSDK() {
    }

    public static String getSDKVersion() {
        return "8.9.8";
    }

    public static void initialize(Context context, String publisherId, String token, InitListener listener) {
        boolean valid = publisherId != null && !publisherId.isEmpty() && token != null && !token.isEmpty();
        main.post(() -> {
            if (valid) {
                listener.onInitSuccess();
            } else {
                listener.onInitError("Invalid publisher id or token");
            }
        });
    }
}
