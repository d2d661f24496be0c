// Stand-in for the SuperAwesome SDK (not on Maven Central): an ad request; load answers on the main thread with a
// placeholder record, or with none while a test sets noFill.
package request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import model.AdFormat;
import model.AdRecord;
import sdk.AdLoadCallback;
import sdk.VideoLoadCallback;

public class AdRequest {
    /** While set, every load finds no ad. */
    public static boolean noFill;
    public int position;
    public int skip;
    public int startDelay;
    public int fullscreen;
    public int playback;
    public int width;
    public int height;
    public Object session;
    public int environment;
    public boolean video;

    public AdRequest(Context context) {
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    private AdRecord answer(int placementId) {
        return noFill ? null : new AdRecord(placementId, video ? AdFormat.video : AdFormat.image);
    }

    public void load(AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer(callback.placementId())));
    }

    public void load(VideoLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer(callback.placementId())));
    }
}
