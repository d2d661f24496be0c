package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Keeps the host's visible flag in step with its lifecycle.
 */
public final class LifecycleStateObserver implements LifecycleEventObserver {
    public final LifecycleHost owner;

    public LifecycleStateObserver(LifecycleHost lifecycleHost) {
        this.owner = lifecycleHost;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        LifecycleHost lifecycleHost = this.owner;
        if (event == Lifecycle.Event.ON_START) {
            lifecycleHost.visible = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            lifecycleHost.visible = false;
        }
    }
}
