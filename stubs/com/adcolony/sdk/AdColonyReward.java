// Stand-in for the AdColony SDK (not on Maven Central): a granted reward.
package com.adcolony.sdk;

public class AdColonyReward {
}
