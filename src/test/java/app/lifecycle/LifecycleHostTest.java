/*
 * Checks that LifecycleHost follows its lifecycle: its visible field turns true once the registry
 * handles ON_START and false again after ON_STOP.
 */
package app.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;

public class LifecycleHostTest {

    @Test
    public void visibleFollowsStartAndStop() {
        // The owner lambda needs the registry, and the registry needs the owner, so a one-element
        // array lets the lambda return a registry assigned only afterwards.
        LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> registry[0];
        registry[0] = LifecycleRegistry.createUnsafe(owner);
        LifecycleHost host = new LifecycleHost(registry[0]);

        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(host.visible);
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(host.visible);
    }
}
