// Stand-in for the IronSource (LevelPlay) SDK: the placement a rewarded ad was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {
}
