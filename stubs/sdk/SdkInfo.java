// Stand-in for the SuperAwesome SDK (not on Maven Central): its version.
package sdk;

public final class SdkInfo {
    public static String sdkVersionNumber = "8.3.6";
}
