// Stand-in for the IronSource (LevelPlay) SDK: the banner sizes.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
    public static final ISBannerSize LARGE = new ISBannerSize();
    public static final ISBannerSize RECTANGLE = new ISBannerSize();
}
