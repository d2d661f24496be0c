/*
 * Base type for combining a list of inputs into one Data. Its log tag is built by Logger.tagFor.
 */
package work.core;

import java.util.ArrayList;

public abstract class InputMerger
{
    public static final String TAG;

    static {
        TAG = Logger.tagFor("InputMerger");
    }

    public abstract androidx.work.Data merge(ArrayList inputs);
}
