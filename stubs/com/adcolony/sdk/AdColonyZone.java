// Stand-in for the AdColony SDK (not on Maven Central): a zone (placement): its id, type (1 banner) and whether it
// offers a reward.
package com.adcolony.sdk;

import android.util.Log;

public class AdColonyZone {
    public final String a;
    public int d;
    public boolean i;

    public AdColonyZone(String zoneId) {
        a = zoneId;
    }

    /** Whether the zone is valid. */
    public boolean c() {
        return a != null && !a.isEmpty();
    }

    /** Logs a zone read while the SDK is not ready. */
    public static void b() {
        Log.w("AdColony", "The SDK is not configured: zone info is not available");
    }
}
