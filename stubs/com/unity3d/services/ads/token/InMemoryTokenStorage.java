// Stand-in for Unity Ads (not on Maven Central): keeps the last token in memory.
package com.unity3d.services.ads.token;

public final class InMemoryTokenStorage {
    public static String token;

    public static void a(String value) {
        token = value;
    }
}
