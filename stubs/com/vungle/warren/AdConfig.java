// Stand-in for the Vungle 6 SDK's ad settings: option bits (a), a play flag (c) and the banner sizes.
package com.vungle.warren;

public class AdConfig {
    public int a = 1;
    public boolean c;

    public enum AdSize {
        BANNER(320, 50), BANNER_LEADERBOARD(728, 90), VUNGLE_MREC(300, 250);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
