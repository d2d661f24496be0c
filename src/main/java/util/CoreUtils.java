package util;

public final class CoreUtils {

    private CoreUtils() {
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /**
     * Moves from base by weight times (to - from): lerp(right, left, w, left) gives the point at
     * w between left and right.
     */
    public static float lerp(float to, float from, float weight, float base) {
        return (to - from) * weight + base;
    }
}
