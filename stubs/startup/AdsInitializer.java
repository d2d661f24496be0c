// Stand-in for the SuperAwesome SDK (not on Maven Central): its start-up; only remembers that it ran.
package startup;

import android.app.Application;

public final class AdsInitializer {
    public static boolean initialized;

    public static void initialize(Application application) {
        initialized = true;
    }
}
