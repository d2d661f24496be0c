/*
 * Translates Vungle SDK load errors into postLoadFailure calls on a mediation AdInstance, and
 * keeps a registry of the active banner for each placement id. The banner class reads and writes
 * bannerCache so that a new banner load can find, and either refuse or replace, the banner already
 * registered for the same placement. Every ad class in the package routes its SDK failures through
 * reportError.
 */
package ads.vungle;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import mediation.base.AdInstance;

public final class VungleAdHelper {

    /**
     * Keyed by placement id. A missing key, a null value and a cleared weak reference all mean the
     * same thing: no active banner. Entries are overwritten with null rather than removed.
     */
    public static final HashMap<String, WeakReference<VungleBannerAd>> bannerCache = new HashMap<>();

    /**
     * Maps an SDK error code to postLoadFailure(code, message, refresh). A null exception reports code
     * 0 with "Unknown error".
     */
    public static final void reportError(AdInstance agent, com.vungle.warren.error.a_2 exception) {
        int code;
        String message;
        // Only the expired and no-connection cases change refresh, and the server-error case sets
        // -1 again explicitly. For example, code 24 yields postLoadFailure(2, "No connection",
        // 10.0).
        float refresh = -1.0F;
        if (exception == null) {
            code = 0;
            message = "Unknown error";
        } else {
            // The switch on exception.a selects the mapping. Any value not listed falls to the
            // default case, which reports code 0 with "Unknown error".
            switch (exception.a) {
                case 1:
                    code = 3;
                    message = "No Fill";
                    break;
                case 3:
                case 5:
                case 12:
                case 13:
                case 17:
                case 18:
                case 19:
                case 28:
                case 29:
                case 30:
                case 34:
                case 35:
                case 36:
                    // These cases bypass the shared call at the end. They report code 6 with the
                    // SDK's own localized message and a refresh of 360.
                    agent.postLoadFailure(6, exception.getLocalizedMessage(), 360.0F);
                    return;
                case 9:
                case 16:
                    code = 0;
                    message = "Not initialized";
                    break;
                case 6:
                case 7:
                    code = 0;
                    message = "Not initialized";
                    break;
                case 4:
                case 37:
                    code = 1001;
                    message = "Ad Expired";
                    refresh = 0.0F;
                    break;
                case 10:
                case 25:
                    code = 0;
                    message = "Operation canceled";
                    break;
                case 24:
                case 11:
                case 33:
                case 38:
                case 20:
                case 23:
                    code = 2;
                    message = "No connection";
                    refresh = 10.0F;
                    break;
                case 22:
                case 14:
                case 26:
                case 21:
                    code = 2;
                    message = "Server error";
                    refresh = -1.0F;
                    break;
                case 15:
                    code = 0;
                    message = "Already playing";
                    break;
                case 31:
                case 32:
                case 27:
                    code = 0;
                    message = "WebView Error";
                    break;
                case 8:
                    // VungleBannerAd raises a_2 with 8 when another instance of the same placement
                    // is still active. The failure is then reported with a 5-second refresh rather
                    // than the generic -1.
                    agent.postLoadFailure(0, "Instance already presenting or loading", 5.0F);
                    return;
                default:
                    code = 0;
                    message = "Unknown error";
                    break;
            }
        }
        agent.postLoadFailure(code, message, refresh);
    }
}
