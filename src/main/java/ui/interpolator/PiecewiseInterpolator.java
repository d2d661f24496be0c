/*
 * Interpolator that maps an input in [0,1] through evenly spaced sample values, interpolating
 * linearly between the two neighbouring samples. step is the input width of one segment. Inputs at
 * or beyond the ends return 0 and 1, not the first and last samples.
 */
package ui.interpolator;

import util.CoreUtils;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    /**
     * At least two values are needed, so that step is finite and position plus 1 stays in range.
     */
    public PiecewiseInterpolator(final float[] values) {
        this.values = values;
        step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(final float input) {
        if (input >= 1f) {
            return 1f;
        } else if (input <= 0f) {
            return 0f;
        }
        // Math.min caps position at length minus 2, so position plus 1 is a valid index. For
        // example, with 5 values (step 0.25) and input 0.6, position is 2, quantized is 0.5 and
        // weight is 0.4.
        final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        final float quantized = position * step;
        final float diff = input - quantized;
        final float weight = diff / step;
        final float leftInterpolatedValue = values[position];
        final float rightInterpolatedValue = values[position + 1];
        return CoreUtils.lerp(rightInterpolatedValue, leftInterpolatedValue, weight, leftInterpolatedValue);
    }
}
