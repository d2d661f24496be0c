// Stand-in for the SuperAwesome SDK (not on Maven Central): the video click handler: with the parental gate on (c) a click waits for the gate (g);
// the "browser" is not started, the last URL opened is kept.
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads2.AdTaskRunnable;
import app.tasks.SdkCallTask;

public class a_2 {
    public static String lastUrl;
    public boolean c;
    public a_3 e;
    public i8.b_2 g;

    /** A pending countdown before the click; b() cancels it. */
    public static class a_3 {
        public boolean cancelled;

        public void b() {
            cancelled = true;
        }
    }

    public void b(Context context, String url) {
        lastUrl = url;
    }

    public static void c(Context context) {
        lastUrl = "";
    }

    /** A click on the video with a click URL, handled on the main thread. */
    public void click(Context context, String url) {
        new Handler(Looper.getMainLooper()).post(new SdkCallTask(this, context, url, 6));
    }

    /** A click on the video's click-through, handled on the main thread. */
    public void clickThrough(Context context) {
        new Handler(Looper.getMainLooper()).post(new AdTaskRunnable(20, this, context));
    }
}
