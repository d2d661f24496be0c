// Stand-in for the Vungle 6 SDK's API client: the wrapper framework the app declares (none by default).
package com.vungle.warren;

public final class VungleApiClient {
    public static WrapperFramework C;

    public enum WrapperFramework {
        none
    }
}
