/*
 * Gives views accessibility values that newer platform levels store natively and older ones keep
 * in view tags. ViewTagProperty.get and set choose the path by comparing SDK_INT with
 * frameworkMinSdk. Subclasses supply the framework accessors and the equality test, which can
 * delegate to ViewBooleanTags (the API 28 heading flag) or ViewTextTags (the API 30 state
 * description). On the tag path, set writes only when the value changes, and then announces a
 * content change to accessibility services.
 */
package app.viewtags;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.RequiresApi;

public final class ViewTags {

    private ViewTags() {
    }

    /**
     * A per-view value kept by the framework from frameworkMinSdk on, and in the view tag tagKey
     * before that.
     */
    public abstract static class ViewTagProperty {
        public final int tagKey;
        /**
         * Guards the tag path: a tag holding any other type reads back as null.
         */
        public final Class type;
        /**
         * Passed to setContentChangeTypes on the event sent after a tag write.
         */
        public final int contentChangeType;
        public final int frameworkMinSdk;

        public ViewTagProperty(int tagKey, Class type, int contentChangeType, int frameworkMinSdk) {
            this.tagKey = tagKey;
            this.type = type;
            this.contentChangeType = contentChangeType;
            this.frameworkMinSdk = frameworkMinSdk;
        }

        public abstract Object getTagValue(View view);

        public abstract void setTagValue(View view, Object value);

        public abstract boolean valuesDiffer(Object value, Object otherValue);

        /** A null Boolean counts as false. */
        public static boolean valuesEqual(Boolean value, Boolean otherValue) {
            // So valuesEqual(null, false) is true, while valuesEqual(null, true) is false.
            return (value != null && value) == (otherValue != null && otherValue);
        }

        public final Object get(View view) {
            if (Build.VERSION.SDK_INT >= frameworkMinSdk) {
                return getTagValue(view);
            }
            Object value = view.getTag(tagKey);
            return type.isInstance(value) ? value : null;
        }

        public final void set(View view, Object value) {
            if (Build.VERSION.SDK_INT >= frameworkMinSdk) {
                setTagValue(view, value);
            } else if (valuesDiffer(get(view), value)) {
                view.setTag(tagKey, value);
                AccessibilityManager manager = (AccessibilityManager)
                        view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                // The event is built and sent only while accessibility is enabled.
                if (manager != null && manager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                    event.setContentChangeTypes(contentChangeType);
                    view.sendAccessibilityEventUnchecked(event);
                }
            }
        }
    }

    @RequiresApi(28)
    public static final class ViewBooleanTags {
        private ViewBooleanTags() {
        }

        public static Boolean get(View view) {
            return view.isAccessibilityHeading();
        }

        public static void set(View view, Boolean value) {
            // A null value clears the heading flag, which matches the null-as-false rule in
            // valuesEqual.
            view.setAccessibilityHeading(value != null && value);
        }
    }

    @RequiresApi(30)
    public static final class ViewTextTags {
        private ViewTextTags() {
        }

        public static CharSequence get(View view) {
            return view.getStateDescription();
        }

        public static void set(View view, CharSequence value) {
            view.setStateDescription(value);
        }
    }
}
