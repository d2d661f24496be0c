/*
 * Tracks whether a lifecycle owner is started by writing host.visible: ON_START sets it true,
 * ON_STOP sets it false, and every other event, including ON_PAUSE and ON_DESTROY, leaves the flag
 * as it is.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleStateObserver implements LifecycleEventObserver {
    public final LifecycleHost host;

    public LifecycleStateObserver(LifecycleHost host) {
        this.host = host;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            host.visible = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            host.visible = false;
        }
    }
}
