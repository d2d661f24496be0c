// Stand-in for the AdColony SDK (not on Maven Central): the SDK's state holder (configured flag, controller).
package com.adcolony.sdk;

public final class l0_2 {
    /** Whether the SDK is configured. */
    public static boolean c;
    static x2_2 controller;

    private l0_2() {
    }

    public static x2_2 d() {
        return controller;
    }

    /** Whether the controller is up. */
    public static boolean f() {
        return controller != null;
    }
}
