// Stand-in for the SuperAwesome SDK (not on Maven Central): the video player's close callback.
package callbacks;

public final class CloseCallback {
}
