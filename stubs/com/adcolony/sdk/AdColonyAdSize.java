// Stand-in for the AdColony SDK (not on Maven Central): banner sizes in dp.
package com.adcolony.sdk;

public class AdColonyAdSize {
    /** Medium rectangle, banner, leaderboard. */
    public static final AdColonyAdSize c = new AdColonyAdSize(300, 250);
    public static final AdColonyAdSize d = new AdColonyAdSize(320, 50);
    public static final AdColonyAdSize e = new AdColonyAdSize(728, 90);

    final int width;
    final int height;

    AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
