// Stand-in for the Chartboost SDK (not on Maven Central): the Show error.
package com.chartboost.sdk.events;

public class ShowError extends CBError {
    public ShowError(int code) {
        super(code);
    }
}
