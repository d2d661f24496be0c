// Stand-in for the SuperAwesome SDK (not on Maven Central): the ad events.
package sdk;

public enum AdEvent {
    adLoaded, adEmpty, adFailedToLoad, adAlreadyLoaded, adShown, adFailedToShow, adClicked, adEnded, adClosed
}
