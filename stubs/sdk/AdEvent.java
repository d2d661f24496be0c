// Stand-in for the SuperAwesome SDK (not on Maven Central): the ad events, in the order the app reads by ordinal.
package sdk;

public enum AdEvent {
    adLoaded, adEmpty, adFailedToLoad, adAlreadyLoaded, adShown, adFailedToShow, adClicked, adEnded, adClosed
}
