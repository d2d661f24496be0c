package androidx.fragment.app;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Shared helpers the adapters reach: a logger and a JSON writing step.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Logs a message; level 0 is a warning.
     */
    public static void v(boolean print, String message, int level, int type) {
        Log.println(level == 0 ? Log.WARN : Log.INFO, "AdColony", message);
    }

    /**
     * Writes key1 with its value, then opens key2 for the caller's value.
     */
    public static JSONStringer o(JSONStringer s, String key1, long value, String key2) throws JSONException {
        return s.key(key1).value(value).key(key2);
    }
}
