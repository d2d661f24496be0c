// Stand-in for the InMobi SDK: the ad server behind every ad unit. It
// answers on the main thread with a placeholder ad at a fixed price, or with InMobiSdk.requestResult.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;

final class AdServer {
    static final double PRICE = 1.5;
    private static final Handler main = new Handler(Looper.getMainLooper());

    interface Answer {
        void onAd(AdMetaInfo info);

        void onError(InMobiAdRequestStatus status);
    }

    static void request(long placementId, Answer answer) {
        InMobiAdRequestStatus.StatusCode result = InMobiSdk.requestResult;
        post(() -> {
            if (result == InMobiAdRequestStatus.StatusCode.NO_ERROR) {
                answer.onAd(new AdMetaInfo("im-" + placementId, PRICE));
            } else {
                answer.onError(new InMobiAdRequestStatus(result));
            }
        });
    }

    static void post(Runnable task) {
        main.post(task);
    }

    /** The placeholder creative: a solid block with a word on it. */
    static TextView placeholder(Context context, String word) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 92, 170));
        return view;
    }
}
