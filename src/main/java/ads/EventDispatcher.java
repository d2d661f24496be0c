/*
 * Routes AdEvents to the PlacementAd registered under the event's placement id in the shared
 * placements map. With no match, the first entry in HashMap iteration order reports the ignored
 * event; with an empty map nothing happens.
 */
package ads;

import java.util.HashMap;
import java.util.Map;

import sdk.AdEvent;
import sdk.AdEventListener;

public final class EventDispatcher implements AdEventListener {

    public static final EventDispatcher INSTANCE = new EventDispatcher();

    public static final HashMap<Integer, PlacementAd> placements = new HashMap<>();

    @Override
    public final void onAdEvent(int placementId, AdEvent event) {
        PlacementAd placement = placements.get(placementId);
        if (placement != null) {
            placement.onAdEvent(placementId, event);
        } else {
            for (Map.Entry<Integer, PlacementAd> entry : placements.entrySet()) {
                PlacementAd ad = entry.getValue();
                ad.reportError("Event " + event.name() + " ignored for placement: " + placementId);
                break;
            }
        }
    }

}
