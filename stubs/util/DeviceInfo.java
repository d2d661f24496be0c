// Stand-in for the SuperAwesome SDK (not on Maven Central): device helpers: a random int and the screen size.
package util;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Random;

public final class DeviceInfo {
    public static int randomInt(int min, int max) {
        return min + new Random().nextInt(max - min);
    }

    public static ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static final class ScreenSize {
        public final int width;
        public final int height;

        ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
