// Stand-in for the AdColony SDK (not on Maven Central): the session whose data goes into bid signals.
package com.adcolony.sdk;

import java.util.UUID;

public final class s4_2 {
    final String id = UUID.randomUUID().toString();
}
