// Stand-in for the InMobi SDK: hears the end of start-up, with null on success.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
