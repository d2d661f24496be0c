// Stand-in for the SuperAwesome SDK (not on Maven Central): the settings a managed (html) video plays with.
package managed;

import java.io.Serializable;

public final class ManagedConfig implements Serializable {
    public final boolean skippable;

    public ManagedConfig(boolean showPadlock, boolean skippable, boolean bumperPage, boolean closeWarning) {
        this.skippable = skippable;
    }
}
