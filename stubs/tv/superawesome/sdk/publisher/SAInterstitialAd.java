// Stand-in for the SuperAwesome SDK (not on Maven Central): the interstitial: its loaded records (e, or a placeholder
// while loading), listener (f), request (d), session (g_2) and environment (i); as an Activity it plays the placeholder
// ad of the intent's "ad" and reports adShown, adClicked, adEnded and adClosed.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import request.AdRequest;
import sdk.AdEvent;
import sdk.AdEventListener;

public class SAInterstitialAd extends Activity {
    public static final HashMap<Integer, Object> e = new HashMap<>();
    public static AdEventListener f;
    public static AdRequest d;
    public static Object g_2 = new Object();
    public static int i;

    protected int placementId() {
        try {
            return new JSONObject(getIntent().getStringExtra("ad")).getInt("placementId");
        } catch (JSONException | NullPointerException ex) {
            return 0;
        }
    }

    protected AdEventListener listener() {
        return f;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        TextView ad = new TextView(this);
        ad.setText("SuperAwesome");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF6A1B9A);
        setContentView(ad);
        int placement = placementId();
        AdEventListener listener = listener();
        if (listener != null) {
            for (AdEvent event : new AdEvent[]{AdEvent.adShown, AdEvent.adClicked, AdEvent.adEnded, AdEvent.adClosed}) {
                listener.onAdEvent(placement, event);
            }
        }
        finish();
    }
}
