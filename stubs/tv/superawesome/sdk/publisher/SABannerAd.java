// Stand-in for the SuperAwesome SDK (not on Maven Central): the banner view; with the parental gate on (c)
// a click waits for the gate (q). Its request (f) loads a record; play (c(activity)) shows the placeholder ad, whose
// tap reports adClicked; a() closes it. k, l, m are the app's flags.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads2.AdTaskRunnable;
import model.AdRecord;
import request.AdRequest;
import sdk.AdEvent;
import sdk.AdEventListener;

public class SABannerAd extends FrameLayout {
    public boolean c;
    public i8.b_2 q;
    public boolean k;
    public boolean l;
    public boolean m;
    public AdRequest f;
    public AdRecord record;
    public AdEventListener listener;

    public SABannerAd(Context context) {
        super(context);
        f = new AdRequest(context);
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setTestMode(boolean testMode) {
        f.environment = testMode ? 1 : 0;
    }

    public void setColor(boolean transparent) {
        setBackgroundColor(transparent ? Color.TRANSPARENT : Color.GRAY);
    }

    public void a() {
        removeAllViews();
        record = null;
    }

    public void c(Activity activity) {
        AdRecord shown = record;
        if (shown == null) {
            listener.onAdEvent(0, AdEvent.adFailedToShow);
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("SuperAwesome");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF6A1B9A);
        ad.setOnClickListener(v -> listener.onAdEvent(shown.placementId, AdEvent.adClicked));
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onAdEvent(shown.placementId, AdEvent.adShown);
    }

    /** A tap on the banner: the click is handled on the main thread. */
    public void click() {
        post(new AdTaskRunnable(19, this, getContext()));
    }
}
