// Stand-in for the Vungle 6 SDK's error: an SDK error code (a), 1 = no fill.
package com.vungle.warren.error;

public final class a_2 extends Exception {
    public final int a;

    public a_2(int code) {
        super("Vungle error " + code);
        a = code;
    }
}
