// Stand-in for the Chartboost SDK (not on Maven Central): banner callbacks.
package com.chartboost.sdk.callbacks;

public interface BannerCallback extends AdCallback {
}
