// Stand-in for the Chartboost SDK (not on Maven Central): the Click error.
package com.chartboost.sdk.events;

public class ClickError extends CBError {
    public ClickError(int code) {
        super(code);
    }
}
