// Stand-in for the SuperAwesome SDK (not on Maven Central): the settings a video plays with.
package sdk;

import java.io.Serializable;

public final class VideoConfig implements Serializable {
    public final boolean testMode;
    public final boolean skippable;

    public VideoConfig(boolean testMode, boolean showPadlock, boolean parentalGate, boolean bumperPage, boolean muted,
            boolean closeWarning, boolean skippable, int orientation) {
        this.testMode = testMode;
        this.skippable = skippable;
    }
}
