// Stand-in for the AdColony SDK (not on Maven Central): the SDK controller: zones, ads shown by id, logger, session.
package com.adcolony.sdk;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class x2_2 {
    /** Set when the SDK is disabled or stopped. */
    public boolean B;
    public boolean C;
    public final HashMap<String, AdColonyZone> u = new HashMap<>();
    final Application app;
    final String appId;
    private final Ads ads = new Ads();
    private final Logger logger = new Logger();
    private final s4_2 session = new s4_2();

    x2_2(Application app, String appId) {
        this.app = app;
        this.appId = appId;
    }

    public Ads k() {
        return ads;
    }

    public Logger n() {
        return logger;
    }

    public s4_2 q() {
        return session;
    }

    /** The full-screen ads by id. */
    public static final class Ads {
        public final Map<String, AdColonyInterstitial> c = new HashMap<>();
    }

    public static final class Logger {
        /** Logs a message; level 0 is a warning. */
        public void d(boolean print, String message, int level, int type) {
            Log.println(level == 0 ? Log.WARN : Log.INFO, "AdColony", message);
        }
    }
}
