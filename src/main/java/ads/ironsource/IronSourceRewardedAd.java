/*
 * Loads and shows an IronSource rewarded video, using the shared fullscreen callbacks from its
 * base class.
 */
package ads.ironsource;

import android.app.Activity;
import android.content.Context;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;

public final class IronSourceRewardedAd extends IronSourceFullscreenAd {
    @Override
    public void requestAd() {
        adInfo = null;

        // Setting the manual listener on each request sends the SDK's rewarded callbacks to the
        // instance that made the latest request.
        IronSource.setLevelPlayRewardedVideoManualListener(this);
        IronSource.loadRewardedVideo();
    }

    @Override
    public void onShowInternal() {
        // If no rewarded video is available, only onShowError runs and no impression listener is
        // added.
        if (IronSource.isRewardedVideoAvailable()) {
            Context ctx = getContext();
            // A non-Activity context skips the activity update but still shows.
            Activity activity = ctx instanceof Activity ? (Activity) ctx : null;
            if (activity != null) {
                ContextProvider.getInstance().updateActivity(activity);
            }
            IronSource.addImpressionDataListener(this);
            IronSource.showRewardedVideo();
        } else {
            onShowError("Ad not ready");
        }
    }
}
