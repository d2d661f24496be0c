// Stand-in for the AdColony SDK (not on Maven Central): a banner, here a solid placeholder with a word on it. A tap
// reports a click.
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdColonyAdView extends TextView {
    private final String zoneId;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size, AdColonyAdViewListener listener) {
        super(context);
        this.zoneId = zoneId;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setBackgroundColor(Color.rgb(0, 105, 92));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad");
        setOnClickListener(v -> listener.onClicked(this));
    }

    public String getZoneId() {
        return zoneId;
    }

    /** Destroys the banner. */
    public boolean b() {
        setOnClickListener(null);
        return true;
    }
}
