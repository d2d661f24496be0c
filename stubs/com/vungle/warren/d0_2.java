// Stand-in for the Vungle 6 SDK's native ad: its load callback (q) fills the assets (e) and tells the listener (f);
// e(..) registers the views, whose clicks reach the listener; b() destroys it. d(listener, code) reports a load error.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vungle.warren.error.a_2;
import com.vungle.warren.ui.view.MediaView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class d0_2 {
    public Map<String, String> e;
    public View n;
    public com.vungle.warren.utility.n_2 j;
    public List<View> o;
    public View i;
    public FrameLayout m;
    public int p;
    public AdConfig d;
    public String c;
    public i0_2 f;
    private final Context context;
    private final String placement;
    private boolean loaded;

    public final z_2 q = new z_2() {
        @Override
        public void onAdLoad(String id) {
            loaded = Vungle.loaded.remove(id);
            // Every placement gets the same fixed assets here, whereas the SDK's native ad takes
            // them from the ad it was served.
            e = new HashMap<>();
            e.put("APP_NAME", "Vungle");
            e.put("APP_DESCRIPTION", "A placeholder native ad");
            e.put("CTA_BUTTON_TEXT", "Open");
            e.put("APP_RATING_VALUE", "4.5");
            e.put("SPONSORED_BY", "Vungle");
            f.onNativeAdLoaded(d0_2.this);
        }

        @Override
        public void onError(String id, a_2 error) {
            f.onAdLoadError(id, error);
        }
    };

    public d0_2(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
        f = null;
    }

    public void d(i0_2 listener, int code) {
        Vungle.post(() -> listener.onAdLoadError(placement, new a_2(code)));
    }

    public void e(NativeAdLayout layout, MediaView media, View icon, List<View> clickables) {
        i = layout;
        o = clickables;
        for (View view : clickables) {
            view.setOnClickListener(v -> {
                if (f != null) {
                    f.onAdClick(placement);
                }
            });
        }
        TextView privacy = new TextView(context);
        privacy.setText("i");
        n = privacy;
        (m != null ? m : layout).addView(privacy);
        j = new com.vungle.warren.utility.n_2();
        j.d.add(layout);
        j.g = true;
    }
}
