// Stand-in for Universal Image Loader's ImageViewAware, as renamed and inlined into StoryAdapter: a
// weak hold on the row's ImageView.
package app.imageloader.aware;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ImageViewAware {
    public final Reference<View> imageViewRef;
    public boolean checkActualViewSize = true;

    public ImageViewAware(ImageView imageView) {
        imageViewRef = new WeakReference<View>(imageView);
    }

    /** The view's hash code, or this object's once the view is collected. */
    public int getId() {
        View view = imageViewRef.get();
        return view == null ? super.hashCode() : view.hashCode();
    }

    public View getWrappedView() {
        return imageViewRef.get();
    }

    /** Sets the drawable on the main thread only; returns whether it was set. */
    public boolean setImageDrawable(Drawable drawable) {
        ImageView view = (ImageView) imageViewRef.get();
        if (view == null || Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        view.setImageDrawable(drawable);
        return true;
    }

    /** Reads an int field of the view by reflection (such as mMaxWidth); 0 when it can't. */
    public static int getMaxFieldValue(Object object, String fieldName) {
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int value = (Integer) field.get(object);
            return value > 0 && value < Integer.MAX_VALUE ? value : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
