// Stand-in for the SuperAwesome SDK (not on Maven Central): screen size and rectangle checks for viewability.
package z8;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class b_2 {
    /** A screen size in pixels: a wide, b high. */
    public static final class b_3 {
        public int a;
        public int b;
    }

    public static b_3 f(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        b_3 size = new b_3();
        size.a = metrics.widthPixels;
        size.b = metrics.heightPixels;
        return size;
    }

    /** Whether the first rectangle lies inside the second. */
    public static boolean i(Rect inner, Rect outer) {
        return outer.contains(inner);
    }
}
