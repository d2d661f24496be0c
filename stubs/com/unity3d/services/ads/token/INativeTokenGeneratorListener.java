// Stand-in for Unity Ads (not on Maven Central): hears a generated token.
package com.unity3d.services.ads.token;

public interface INativeTokenGeneratorListener {
    void onReady(String token);
}
