// Stand-in for the AdColony SDK (not on Maven Central): request options, kept as JSON.
package com.adcolony.sdk;

import org.json.JSONObject;

public class AdColonyAdOptions {
    public final JSONObject a = new JSONObject();
}
