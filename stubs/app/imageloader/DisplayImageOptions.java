// Stand-in for Universal Image Loader's DisplayImageOptions, as renamed and inlined into StoryAdapter.
package app.imageloader;

import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * Unlike Universal Image Loader's, these options have no fail image, cache flags or displayer, and
 * Builder no setters.
 */
public class DisplayImageOptions {
    public final Drawable drawableOnEmpty;
    public final int imageResOnEmpty;
    public final Drawable drawableOnLoading;
    public final int imageResOnLoading;
    public final boolean resetViewBeforeLoading;
    public final Handler handler;
    public final boolean isSyncLoading;

    public DisplayImageOptions(Builder builder) {
        drawableOnEmpty = builder.drawableOnEmpty;
        imageResOnEmpty = builder.imageResOnEmpty;
        drawableOnLoading = builder.drawableOnLoading;
        imageResOnLoading = builder.imageResOnLoading;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        handler = builder.handler;
        isSyncLoading = builder.isSyncLoading;
    }

    public static class Builder {
        public Drawable drawableOnEmpty;
        public int imageResOnEmpty;
        public Drawable drawableOnLoading;
        public int imageResOnLoading;
        public boolean resetViewBeforeLoading;
        public Handler handler;
        public boolean isSyncLoading;
    }
}
