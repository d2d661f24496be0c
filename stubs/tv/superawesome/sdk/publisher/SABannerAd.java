// Stand-in for the SuperAwesome SDK (not on Maven Central): the banner view; with the parental gate on (c)
// a click waits for the gate (q).
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.widget.FrameLayout;

public class SABannerAd extends FrameLayout {
    public boolean c;
    public i8.b_2 q;

    public SABannerAd(Context context) {
        super(context);
    }
}
