// Stand-in for the Chartboost SDK (not on Maven Central): an error with a code.
package com.chartboost.sdk.events;

public class CBError {
    public static final int NO_AD_FOUND = 1;
    public final int code;

    public CBError(int code) {
        this.code = code;
    }
}
