// Stand-in for the Vungle 6 SDK's logger: writes to the Android log.
package com.vungle.warren;

import android.util.Log;

public final class VungleLogger {
    public static void e(String tag, String context, String message) {
        Log.e(tag, context + ": " + message);
    }

    public static void c(String context, String message) {
        Log.d("Vungle", context + ": " + message);
    }
}
