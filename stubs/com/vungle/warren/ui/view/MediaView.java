// Stand-in for the Vungle 6 SDK's native media view: the placeholder main image.
package com.vungle.warren.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MediaView extends TextView {
    public MediaView(Context context) {
        super(context);
        setText("Vungle");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF2E7D32);
    }
}
