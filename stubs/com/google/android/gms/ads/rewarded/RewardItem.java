// Stand-in for Google Mobile Ads: the reward a rewarded ad earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
