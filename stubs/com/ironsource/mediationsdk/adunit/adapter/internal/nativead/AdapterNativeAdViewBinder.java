// Stand-in for the IronSource (LevelPlay) SDK: binds a loaded native ad's assets to the app's views.
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead;

public class AdapterNativeAdViewBinder {
}
