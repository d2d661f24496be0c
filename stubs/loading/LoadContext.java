// Stand-in for the SuperAwesome SDK (not on Maven Central): the context a load runs in.
package loading;

import android.app.Activity;

public final class LoadContext {
    public final Activity activity;

    public LoadContext(Activity activity) {
        this.activity = activity;
    }
}
