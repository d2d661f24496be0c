// Stand-in for Google Mobile Ads (not on Maven Central): starts at once; loads answer on the main
// thread with a placeholder ad (a coloured box with a word on it), with the invalid-request error
// for an empty ad unit id, or with loadError when a test sets it; a full-screen show goes through
// shown, impression, paid event, click, reward and close.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Set by a test (e.g. new LoadAdError(3, "No fill")): every load fails with it until cleared. */
    public static LoadAdError loadError;
    /** The SDK's version (the SDK itself gives a VersionInfo whose text this is); a test may set another. */
    public static String version = "22.1.0";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String getVersion() {
        return version;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** Runs the load's answer on the main thread: onLoaded, or onFailed with the invalid-request error (1) or loadError. */
    public static void answer(String adUnitId, Runnable onLoaded, AdLoadCallback<?> onFailed) {
        LoadAdError error = TextUtils.isEmpty(adUnitId) ? new LoadAdError(1, "Invalid request: no ad unit id") : loadError;
        MAIN.post(error == null ? onLoaded : () -> onFailed.onAdFailedToLoad(error));
    }

    public static TextView placeholder(Context context, String word) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(26, 115, 232));
        return view;
    }

    /** Shows a placeholder dialog and drives the callbacks of one full-screen showing. */
    public static void show(Activity activity, String word, FullScreenContentCallback callback,
                            OnPaidEventListener paid, Runnable reward) {
        MAIN.post(() -> {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(placeholder(activity, word));
            dialog.show();
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (paid != null) paid.onPaidEvent(new AdValue(1, 1000L));
            if (callback != null) callback.onAdClicked();
            if (reward != null) reward.run();
            dialog.dismiss();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
