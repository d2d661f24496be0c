package app.ads;

import android.util.Log;

import com.vungle.warren.utility.SdkHelpers;

/**
 * Every method logs under the tag "[KIDOZ SDK]" only while debugEnabled is true, with the message
 * prefixed by "[tag]".
 */
public final class SdkLog {

    /**
     * Read once when the class loads, so later changes to SdkHelpers.networkSdkDebug are not seen.
     */
    public static boolean debugEnabled = SdkHelpers.networkSdkDebug;

    /**
     * Logs an informational message.
     *
     * @param message The message to log.
     */
    public static void info(String message) {
        if (debugEnabled) {
            // The tag is always empty here, so info("x") logs "[]x".
            Log.i("[KIDOZ SDK]", "[" + "" + "]" + message);
        }
    }

    /**
     * Logs a debug message with an empty tag.
     *
     * @param message The message to log.
     */
    public static void debug(String message) {
        debugWithTag("", message);
    }

    /**
     * Logs a debug message with the given tag.
     *
     * @param tag The tag for the log message.
     * @param message The message to log.
     */
    public static void debugWithTag(String tag, String message) {
        if (debugEnabled) {
            // No space is inserted: tag "Net" with message "up" logs "[Net]up".
            Log.d("[KIDOZ SDK]", "[" + tag + "]" + message);
        }
    }

    /**
     * Logs an error message with an empty tag.
     *
     * @param message The message to log.
     */
    public static void error(String message) {
        errorWithTag("", message);
    }

    /**
     * Logs an error message with the given tag.
     *
     * @param tag The tag for the log message.
     * @param message The message to log.
     */
    public static void errorWithTag(String tag, String message) {
        if (debugEnabled) {
            Log.e("[KIDOZ SDK]", "[" + tag + "]" + message);
        }
    }

    /**
     * Logs a warning message with an empty tag.
     *
     * @param message The message to log.
     */
    public static void warn(String message) {
        warnWithTag("", message);
    }

    /**
     * Logs a warning message with the given tag.
     *
     * @param tag The tag for the log message.
     * @param message The message to log.
     */
    public static void warnWithTag(String tag, String message) {
        if (debugEnabled) {
            Log.w("[KIDOZ SDK]", "[" + tag + "]" + message);
        }
    }
}
