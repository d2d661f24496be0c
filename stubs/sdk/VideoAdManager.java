// Stand-in for the SuperAwesome SDK (not on Maven Central): the video ads' shared state: loaded records (or a
// placeholder while loading), the event listener, the play settings and the player's callbacks.
package sdk;

import android.app.Activity;

import java.util.HashMap;

import callbacks.VideoCallbacks;
import request.AdRequest;

public final class VideoAdManager {
    public static final HashMap<Integer, Object> loadedAds = new HashMap<>();
    public static AdEventListener eventListener;
    public static boolean skippable;
    public static boolean muted;
    public static boolean parentalGate;
    public static boolean bumperPage;
    public static boolean closeWarning;
    public static int orientation;
    public static final VideoCallbacks callbacks = new VideoCallbacks();

    public static AdRequest createRequest(Activity activity) {
        AdRequest request = new AdRequest(activity);
        request.video = true;
        return request;
    }

    public static void failToShow(int placementId) {
        if (eventListener != null) {
            eventListener.onAdEvent(placementId, AdEvent.adFailedToShow);
        }
    }
}
