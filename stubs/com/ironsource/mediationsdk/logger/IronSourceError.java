// Stand-in for the IronSource (LevelPlay) SDK: a load or show error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_NO_FILL = 1;

    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
