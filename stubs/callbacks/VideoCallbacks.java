// Stand-in for the SuperAwesome SDK (not on Maven Central): the video player's callbacks for the ad being shown.
package callbacks;

public final class VideoCallbacks {
    public ShowCallback showCallback;
    public ErrorCallback errorCallback;
    public CloseCallback closeCallback;
}
