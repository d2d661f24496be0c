/*
 * Adapts a loaded d0_2 ad into the mediation NativeContent fields and binds it into a
 * CASNativeView. The constructor copies the text assets, rating and icon URI from the ad's asset
 * map and creates a placeholder icon view. registerView wraps the host view in a NativeAdLayout
 * and hands the layout, media view, icon and clickable views to ad.e. destroy undoes that binding
 * and nulls vungleAd and adLayout, after which registerView throws IllegalStateException.
 */
package ads.vungle;

import app.util.AdHelper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvovik.sdk.nativead.CASNativeView;
import com.vungle.warren.NativeAdLayout;
import com.vungle.warren.VungleApiClient;
import com.vungle.warren.VungleLogger;
import com.vungle.warren.d0_2;
import com.vungle.warren.ui.view.MediaView;
import com.vungle.warren.utility.n_2;

import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;

import mediation.base.NativeContent;

public final class VungleMappedNativeAd extends NativeContent {
    public NativeAdLayout adLayout;
    public d0_2 vungleAd;

    public VungleMappedNativeAd(d0_2 ad, Context context) {
        super();
        vungleAd = ad;

        // The asset map may be null, in which case every text field below ends up null.
        Map<String, String> assets = ad.e;
        // Each text asset is normalized the same way: a missing map or key becomes "", and an
        // empty value is stored as null. Consumers therefore see either a non-empty string or
        // null.
        String field = assets == null ? "" : assets.get("APP_NAME");
        if (field == null)
            field = "";
        boolean isEmpty = field.length() == 0;
        headline = isEmpty ? null : field;

        field = assets == null ? "" : assets.get("APP_DESCRIPTION");
        if (field == null)
            field = "";
        isEmpty = field.length() == 0;
        body = isEmpty ? null : field;

        field = assets == null ? "" : assets.get("CTA_BUTTON_TEXT");
        if (field == null)
            field = "";
        isEmpty = field.length() == 0;
        callToAction = isEmpty ? null : field;

        // The rating is parsed only when non-empty. "4.5" gives 4.5, while an unparsable value is
        // logged and leaves rating null instead of throwing.
        field = assets == null ? null : assets.get("APP_RATING_VALUE");
        Double rating = null;
        if (!TextUtils.isEmpty(field)) {
            try {
                rating = Double.valueOf(field);
            } catch (NumberFormatException e) {
                VungleLogger.e("d0", "NativeAd", "Unable to parse " + field + " as double.");
            }
        }
        this.rating = rating;

        field = assets == null ? "" : assets.get("SPONSORED_BY");
        if (field == null)
            field = "";
        isEmpty = field.length() == 0;
        sponsoredBy = isEmpty ? null : field;

        field = assets == null ? "" : assets.get("APP_ICON");
        if (field == null)
            field = "";
        isEmpty = field.length() == 0;
        if (isEmpty)
            field = null;
        // The URI is parsed only from a non-empty string, so an absent icon leaves iconUri null.
        iconUri = field != null ? Uri.parse(field) : null;

        type = 0;

        View view = new FrameLayout(context.getApplicationContext());
        // A square of 20 dp converted to pixels; for example, density 2.75 gives 55 px.
        final int size = AdHelper.roundToInt(context.getResources().getDisplayMetrics().density * 20);
        view.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        iconView = view;
    }

    @Override
    public void destroy() {
        d0_2 ad = vungleAd;
        if (ad != null) {
            // Detaches ad.n from its parent before the listeners and the SDK object are released.
            if (ad.n != null && ad.n.getParent() != null)
                ((ViewGroup) ad.n.getParent()).removeView(ad.n);

            n_2 vungleWebClient = ad.j;
            if (vungleWebClient != null) {
                vungleWebClient.d.clear();
                vungleWebClient.f.removeMessages(0);
                vungleWebClient.g = false;
            }
            // Listeners are cleared from every view in ad.o; only when ad.o is null is ad.i
            // cleared instead.
            if (ad.o != null) {
                for (View v : ad.o) {
                    v.setOnClickListener(null);
                }
            } else if (ad.i != null) {
                ad.i.setOnClickListener(null);
            }
        }
        if (adLayout != null)
            adLayout.c();
        if (vungleAd != null) {
            vungleAd.b();
        }
        // Nulling both fields makes a second destroy call do nothing.
        vungleAd = null;
        adLayout = null;
    }

    @Override
    public void registerView(CASNativeView view) {
        d0_2 ad = vungleAd;
        if (ad == null)
            throw new IllegalStateException("The ad may have already been destroyed");
        // A false from ad.a() rejects the binding before any view is moved.
        if (!ad.a()) {
            throw new IllegalArgumentException("The ad has expired");
        }
        FrameLayout adChoicesContainer = null;
        // The AdChoices view may be a FrameLayout itself, or a ViewGroup whose first child is one.
        // Anything else leaves the container null, and the method throws at the end.
        View widget = view.getAdChoicesView();
        if (widget != null) {
            if (widget instanceof FrameLayout) {
                adChoicesContainer = (FrameLayout) widget;
            } else {
                ViewGroup group = widget instanceof ViewGroup ? (ViewGroup) widget : null;
                widget = group != null ? group.getChildAt(0) : null;
                if (widget instanceof FrameLayout) {
                    adChoicesContainer = (FrameLayout) widget;
                }
            }
        }
        if (adChoicesContainer != null) {
            // ad.m is set only when a wrapper framework other than none is recorded. Otherwise a
            // warning is logged and the binding still continues.
            if (VungleApiClient.C != null
                    && VungleApiClient.C != VungleApiClient.WrapperFramework.none) {
                ad.m = adChoicesContainer;
            } else {
                Log.w("d0",
                        "You can NOT use this API to change the privacy icon parent view, please use NativeAdLayout as your native ad root view!");
            }

            NativeAdLayout nativeAdLayout = new NativeAdLayout(view.getContext());
            nativeAdLayout.n = true;
            adLayout = nativeAdLayout;
            // adLayout keeps the new layout so destroy can call c() on it.
            view.moveInto(nativeAdLayout);

            MediaView mediaView = null;
            widget = view.getMediaView();
            if (widget != null) {
                if (!(widget instanceof MediaView)) {
                    ViewGroup group = widget instanceof ViewGroup ? (ViewGroup) widget : null;
                    widget = group != null ? group.getChildAt(0) : null;
                    if (widget instanceof MediaView) {
                        mediaView = (MediaView) widget;
                    }
                } else {
                    mediaView = (MediaView) widget;
                }
            }
            // If no MediaView is found directly or as a first child, a fresh one is created, so
            // ad.e always receives a media view.
            if (mediaView == null) {
                mediaView = new MediaView(view.getContext());
            }

            ArrayList<View> clickViewList = view.getClickableViews();
            // Adding the media view to the clickable list passed to ad.e makes taps on the media
            // view count as clicks.
            clickViewList.add(mediaView);

            ad.e(nativeAdLayout, mediaView, view.getIconView(), clickViewList);

            // Called only after ad.e has received every view.
            nativeAdLayout.d();
        }
        else {
            throw new NoSuchElementException("Vungle requires the AdChoicesView as FrameLayout attached to CASNativeView");
        }
    }

    @Override
    public View createMediaView(Context context) {
        return new MediaView(context);
    }
}
