// Stand-in for the IronSource (LevelPlay) SDK: the assets of a loaded native ad.
package com.ironsource.mediationsdk.ads.nativead;

public class AdapterNativeAdData {
}
