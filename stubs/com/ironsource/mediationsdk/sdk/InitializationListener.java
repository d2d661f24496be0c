// Stand-in for the IronSource (LevelPlay) SDK: hears the end of init.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
