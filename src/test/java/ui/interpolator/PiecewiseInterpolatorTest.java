/*
 * Checks that PiecewiseInterpolator interpolates linearly between table values that are evenly
 * spaced over 0 to 1.
 */
package ui.interpolator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PiecewiseInterpolatorTest {

    @Test
    public void interpolatesBetweenTableValues() {
        // The empty braces make an anonymous subclass. With five values the expected results imply
        // a step of 0.25 in input: 0.6 is 2.4 steps in, and 0.75 is exactly 3 steps.
        PiecewiseInterpolator i = new PiecewiseInterpolator(new float[] {0f, 0.1f, 0.3f, 0.7f, 1f}) {
        };
        // 0.6 lies 0.4 of the way from 0.3 to 0.7
        assertEquals(0.46f, i.getInterpolation(0.6f), 1e-6f);
        // 0.75 falls exactly on the fourth value, so it returns 0.7 with no blending.
        assertEquals(0.7f, i.getInterpolation(0.75f), 1e-6f);
    }
}
