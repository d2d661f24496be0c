// Stand-in for the SuperAwesome SDK (not on Maven Central): a video's load result: the record goes to
// VideoAdManager's loaded ads and the event to its listener.
package sdk;

import java.util.Map;

import loading.LoadContext;
import model.AdRecord;
import request.AdRequest;

public final class VideoLoadCallback {
    private final int placementId;

    public VideoLoadCallback(AdRequest request, LoadContext context, int placementId, Map options) {
        this.placementId = placementId;
    }

    public int placementId() {
        return placementId;
    }

    public void onResult(AdRecord record) {
        if (record != null) {
            VideoAdManager.loadedAds.put(placementId, record);
        } else {
            VideoAdManager.loadedAds.remove(placementId);
        }
        if (VideoAdManager.eventListener != null) {
            VideoAdManager.eventListener.onAdEvent(placementId, record != null ? AdEvent.adLoaded : AdEvent.adEmpty);
        }
    }
}
