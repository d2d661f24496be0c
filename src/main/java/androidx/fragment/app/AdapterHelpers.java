package androidx.fragment.app;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Shared helpers the adapters reach: a logger and a JSON writing step.
 */
public final class AdapterHelpers {

    private AdapterHelpers() {
    }

    /**
     * Logs a message; level 0 is a warning.
     */
    public static void log(boolean print, String message, int level, int type) {
        Log.println(level == 0 ? Log.WARN : Log.INFO, "AdColony", message);
    }

    /**
     * Writes key1 with its value, then opens key2 for the caller's value.
     */
    public static JSONStringer putAndOpenKey(JSONStringer json, String key1, long value, String key2) throws JSONException {
        return json.key(key1).value(value).key(key2);
    }
}
