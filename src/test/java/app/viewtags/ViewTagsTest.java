/*
 * Sets the accessibility-heading flag and the state description on a View through the two property
 * helpers. It reads both back through fresh helper instances, which shows the values are kept on
 * the view itself. The heading is also checked through View.isAccessibilityHeading.
 */
package app.viewtags;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTagsTest {

    @Test
    public void propertiesSetAndReadTheirValueOnAView() {
        View view = new View(RuntimeEnvironment.getApplication());
        new AccessibilityHeadingProperty().set(view, true);
        new StateDescriptionProperty(CharSequence.class).set(view, "playing");

        assertEquals(true, new AccessibilityHeadingProperty().get(view));
        assertEquals(true, view.isAccessibilityHeading());
        assertEquals("playing", new StateDescriptionProperty(CharSequence.class).get(view));
    }
}
