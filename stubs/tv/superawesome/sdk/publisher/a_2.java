// Stand-in for the SuperAwesome SDK (not on Maven Central): the video click handler: with the parental gate on (c) a click waits for the gate (g);
// the "browser" is not started, the last URL opened is kept.
package tv.superawesome.sdk.publisher;

import android.content.Context;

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
}
