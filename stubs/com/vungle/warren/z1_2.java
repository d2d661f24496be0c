// Stand-in for the Vungle 6 SDK's banner view: the placeholder ad; a click reaches the listener (i), render (c)
// reports the view, b(true) takes it off its parent. d marks it destroyed; f is kept for the app.
package com.vungle.warren;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class z1_2 extends TextView {
    public boolean d;
    public boolean f;
    public k0_2 i;
    private final String placement;

    z1_2(Context context, String placement, AdConfig.AdSize size, k0_2 listener) {
        super(context);
        this.placement = placement;
        i = listener;
        Vungle.paint(this, "Vungle");
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new FrameLayout.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setOnClickListener(v -> {
            if (i != null) {
                i.onAdClick(placement);
            }
        });
    }

    public void setAdVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void c() {
        if (i != null) {
            i.onAdViewed(placement);
        }
    }

    public void b(boolean remove) {
        if (remove && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
