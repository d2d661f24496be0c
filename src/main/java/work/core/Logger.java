/*
 * Logging facade with one lazily created process-wide instance and a logcat implementation.
 * getInstance creates a LogcatLogger with minimum level 3 under LOCK on first use and returns that
 * same instance afterwards. tagFor builds "WM-" tags of bounded length. LogcatLogger prints a
 * message only when its minLevel is at or below the call's Android Log priority: 3 for debug, 4
 * for info, 5 for warning and 6 for errors.
 */
package work.core;

import android.util.Log;

public abstract class Logger
{
    public static final Object LOCK;
    /**
     * volatile so the instance written under LOCK is seen by other threads; getInstance itself
     * reads it only while holding the lock.
     */
    public static volatile Logger instance;

    static {
        LOCK = new Object();
    }

    public static Logger getInstance() {
        synchronized (LOCK) {
            if (Logger.instance == null) {
                Logger.instance = new LogcatLogger(3);
            }
            return Logger.instance;
        }
    }

    // Prefixes the tag with "WM-" and keeps the result within logcat's 23 character limit.
    public static String tagFor(String tag) {
        int maxLength = 23;
        final int maxTagLength = 20;
        final int tagLength = tag.length();
        final StringBuilder sb = new StringBuilder(maxLength);
        sb.append("WM-");
        // A tag of 20 characters or more is cut to its first 20. For example, a 25-character tag
        // gives a 23-character result, and "InputMerger" gives "WM-InputMerger".
        if (tagLength >= maxTagLength) {
            sb.append(tag.substring(0, maxTagLength));
        }
        else {
            sb.append(tag);
        }
        return sb.toString();
    }

    public abstract void debug(String tag, String message);

    public abstract void error(String tag, String message);

    public abstract void errorWithCause(String tag, String message, Throwable throwable);

    public abstract void info(String tag, String message);

    public abstract void warning(String tag, String message);

    public static final class LogcatLogger extends Logger {
        /**
         * Lowest Log priority this logger prints. With 3 every method prints; with 7 or more none
         * do.
         */
        public final int minLevel;

        public LogcatLogger(int minLevel) {
            this.minLevel = minLevel;
        }

        @Override
        public final void debug(String tag, String message) {
            // For example, minLevel 5 drops debug and info but still prints warnings and errors.
            if (minLevel <= 3) {
                Log.d(tag, message);
            }
        }

        @Override
        public final void error(String tag, String message) {
            if (minLevel <= 6) {
                Log.e(tag, message);
            }
        }

        @Override
        public final void errorWithCause(String tag, String message, Throwable throwable) {
            if (minLevel <= 6) {
                Log.e(tag, message, throwable);
            }
        }

        @Override
        public final void info(String tag, String message) {
            if (minLevel <= 4) {
                Log.i(tag, message);
            }
        }

        @Override
        public final void warning(String tag, String message) {
            if (minLevel <= 5) {
                Log.w(tag, message);
            }
        }
    }
}
