// Stand-in for the Kidoz SDK (not on Maven Central): the banner's content view; its content is a placeholder word
// on a solid colour.
package com.kidoz.sdk.api.ui_views.html_view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class l_2 extends FrameLayout {
    public Content b;

    public l_2(Context context) {
        super(context);
        b = new Content(context);
        addView(b);
    }

    public static class Content extends TextView {
        Content(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(255, 193, 7));
            setTextColor(Color.BLACK);
            setGravity(Gravity.CENTER);
        }

        public void destroy() {
            setText("");
        }
    }
}
