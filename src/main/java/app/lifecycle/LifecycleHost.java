package app.lifecycle;

import androidx.lifecycle.Lifecycle;

/**
 * Registers a LifecycleStateObserver on the given lifecycle, which keeps visible true between
 * ON_START and ON_STOP.
 */
public class LifecycleHost {
    public boolean visible;

    public LifecycleHost(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleStateObserver(this));
    }
}
