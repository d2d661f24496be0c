// Stand-in for Google Mobile Ads: the state after initialization.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
