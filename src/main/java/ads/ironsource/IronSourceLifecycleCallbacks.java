/*
 * Forwards Activity pause and resume events to IronSource.onPause and IronSource.onResume,
 * skipping activities whose class name starts with "com.ironsource.sdk.". Any Throwable from
 * either call is logged under the "CAS" tag and swallowed, so the app's lifecycle dispatch
 * continues. The other lifecycle events are accepted and ignored. The class only receives events
 * once it is registered with an Application.
 */
package ads.ironsource;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public final class IronSourceLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        try {
            String name = activity.getClass().getName();
            // Checks the prefix of the fully qualified class name. An activity class under
            // com.ironsource.sdk. is skipped, and an app activity such as com.example.Main is
            // forwarded.
            if (!name.startsWith("com.ironsource.sdk.")) {
                IronSource.onPause(activity);
            }
        } catch (Throwable th) {
            Log.e("CAS", "IronSource Activity lifecycle", th);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        try {
            String name = activity.getClass().getName();
            // Uses the same prefix rule as pause, so every forwarded resume has a matching
            // forwarded pause for the same class.
            if (!name.startsWith("com.ironsource.sdk.")) {
                IronSource.onResume(activity);
            }
        } catch (Throwable th) {
            Log.e("CAS", "IronSource Activity lifecycle", th);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
    }
}
