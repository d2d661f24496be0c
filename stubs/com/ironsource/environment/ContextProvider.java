// Stand-in for the IronSource (LevelPlay) SDK: holds the activity that ads are shown over.
package com.ironsource.environment;

import android.app.Activity;

public final class ContextProvider {
    private static final ContextProvider instance = new ContextProvider();
    private Activity activity;

    public static ContextProvider getInstance() {
        return instance;
    }

    public void updateActivity(Activity activity) {
        this.activity = activity;
    }
}
