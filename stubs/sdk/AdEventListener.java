// Stand-in for the SuperAwesome SDK (not on Maven Central): the listener of a placement's ad events.
package sdk;

public interface AdEventListener {
    void onAdEvent(int placementId, AdEvent event);
}
