// Stand-in for the InMobi SDK (not on Maven Central): hears the end of start-up, with null on success.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
