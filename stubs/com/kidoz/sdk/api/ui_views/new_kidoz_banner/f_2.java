// Stand-in for the Kidoz SDK (not on Maven Central): the banner view. Its presenter e loads a placeholder ad at once
// (or no offers while KidozSDK.noFill is set) and shows it in the content view.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.html_view.l_2;

public class f_2 extends FrameLayout {
    public final l_2 b;
    public final Presenter e = new Presenter();
    private com.kidoz.sdk.api.ui_views.kidoz_banner.a_2 listener;

    public f_2(Context context) {
        super(context);
        b = new l_2(context);
        addView(b);
    }

    public void setActivity(Activity activity) {
    }

    public void setBannerPosition(a_2 position) {
    }

    public void setKidozBannerListener(com.kidoz.sdk.api.ui_views.kidoz_banner.a_2 listener) {
        this.listener = listener;
    }

    public final class Presenter {
        /** State: 3 once an ad is loaded. */
        public int g;

        /** Loads an ad for the content view. */
        public void b(l_2 view) {
            KidozSDK.main.post(() -> {
                if (listener == null) {
                    return;
                }
                if (KidozSDK.noFill) {
                    listener.onAdFailed("No offers");
                } else {
                    g = 3;
                    listener.onAdLoaded();
                }
            });
        }

        /** Shows the loaded ad in the content view. */
        public void c(l_2 view) {
            view.b.setText("Ad");
        }
    }
}
