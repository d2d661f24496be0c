/*
 * Wraps a Kidoz banner view as a mediation banner of fixed 320×50 dp. onPrepare builds the view,
 * picks an activity, registers this object as the banner's listener, then either reports a load at
 * once or starts loading; the SDK answers through onAdLoaded or onAdFailed. loadPending and
 * failureCount are shared between prepare and those callbacks: a failure counts only while a load
 * is pending, and a second failure in a row disposes the view. dispose hands the view to
 * postCallback, and onDestroyObject detaches the listener and tears down the banner's inner view.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.html_view.l_2;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.f_2;

import mediation.base.BannerInstance;

import app.ads3.ActivityTracker;
import app.ads3.SdkCore;

/**
 * Kidoz banner with a fixed size of 320×50 dp.
 */
public final class BannerAd extends BannerInstance
        implements com.kidoz.sdk.api.ui_views.kidoz_banner.a_2 {

    /**
     * Null before the first prepare and again after dispose, which onAdLoaded checks for.
     */
    public f_2 bannerView;

    /**
     * Set by onPrepare and cleared by either callback, so a failure arriving when no load is
     * pending is dropped.
     */
    public boolean loadPending;
    public int failureCount;

    @Override
    public final void onDestroyObject(Object view) {
        super.onDestroyObject(view);
        if (view instanceof f_2) {
            f_2 banner = (f_2) view;
            banner.setKidozBannerListener(null);
            // The inner view is removed and destroyed under the banner's lock, the same lock the
            // other calls on the banner use; exceptions are swallowed, and the finally block still
            // clears the reference.
            synchronized (banner) {
                l_2 htmlView = banner.b;
                try {
                    htmlView.removeView(htmlView.b);
                    htmlView.b.destroy();
                } catch (Exception ignored) {
                } finally {
                    htmlView.b = null;
                }
            }
        }
    }

    @Override
    public final void onPrepare() {
        Context ctx = getContext();
        f_2 banner = new f_2(ctx);
        // Uses the context when it is an Activity, otherwise the tracker's current activity; the
        // cast requires SdkCore.contextService to be an ActivityTracker.
        banner.setActivity(ctx instanceof Activity ? (Activity) ctx
                : ((ActivityTracker) SdkCore.contextService).getCurrentActivity());
        banner.setBannerPosition(com.kidoz.sdk.api.ui_views.new_kidoz_banner.a_2.BOTTOM_CENTER);
        banner.setKidozBannerListener(this);
        bannerView = banner;
        // Set before loading starts, so a callback arriving during the load is accepted.
        loadPending = true;
        boolean loaded;
        synchronized (banner) {
            loaded = banner.e.g == 3;
        }
        // Reuse an ad that is already loaded, otherwise start loading.
        if (loaded) {
            postLoad();
        } else {
            synchronized (banner) {
                banner.e.b(banner.b);
            }
        }
    }

    @Override
    public final View getView() {
        return bannerView;
    }

    @Override
    public final String getSdkVersion() {
        return KidozSDK.getSDKVersion();
    }

    @Override
    public final void dispose() {
        super.dispose();
        postCallback(bannerView);
        bannerView = null;
    }

    @Override
    public final void requestAd() {
        postPrepare();
    }

    public final void onAdFailed(String errMsg) {
        if (!loadPending) return;
        loadPending = false;
        // Example: from 0 the first failure makes 1, below 2, so only the error is reported; the
        // next makes 2, disposing the view and resetting the count to 0.
        failureCount++;
        // Retry once before ignoring the session.
        if (failureCount < 2) {
            postLoadFailure(0, errMsg, -1.0f);
        } else {
            dispose();
            failureCount = 0;
            postLoadFailure(0, "Session ignored", 560.0f);
        }
    }

    public final void onAdLoaded() {
        loadPending = false;
        // A success clears earlier failures, so only failures in a row reach the limit.
        failureCount = 0;
        f_2 banner = bannerView;
        if (banner == null) {
            postLoadFailure(0, "Ad loaded but view is null", 120.0f);
            return;
        }
        Context ctx = getContext();
        // Unlike onPrepare, no fallback activity is used here; a non-Activity context passes null.
        banner.setActivity(ctx instanceof Activity ? (Activity) ctx : null);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Converts dp to px and rounds to nearest; at density 2.75, 320 gives 880 and 50 gives
        // 137.5 + 0.5 = 138.
        int widthPx = (int) (320 * dm.density + 0.5f);
        int heightPx = (int) (50 * dm.density + 0.5f);
        banner.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
        // Colour 0 makes the background transparent.
        banner.setBackgroundColor(0);
        synchronized (banner) {
            banner.e.c(banner.b);
        }
        postLoad();
    }
}
