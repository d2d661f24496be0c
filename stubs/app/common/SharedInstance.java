// Stand-in for Universal Image Loader's default loading listener and SimpleBitmapDisplayer, merged
// and renamed as inlined into StoryAdapter.
package app.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.imageloader.aware.ImageViewAware;

public class SharedInstance {
    public static void displayBitmap(Bitmap bitmap, ImageViewAware imageAware) {
        ImageView view = (ImageView) imageAware.getWrappedView();
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
