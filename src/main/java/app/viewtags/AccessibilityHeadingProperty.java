/*
 * Defines the accessibility-heading property for ViewTags: a Boolean kept under
 * tag_accessibility_heading, with an undefined content-change type and 28 as its last argument.
 * Values are read and written through ViewTags.ViewBooleanTags.
 */
package app.viewtags;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.R;

public final class AccessibilityHeadingProperty extends ViewTags.ViewTagProperty {
    public AccessibilityHeadingProperty() {
        super(R.id.tag_accessibility_heading, Boolean.class, AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED, 28);
    }

    @Override // app.viewtags.ViewTags.ViewTagProperty
    public final Object getTagValue(View view) {
        return ViewTags.ViewBooleanTags.get(view);
    }

    @Override // app.viewtags.ViewTags.ViewTagProperty
    public final void setTagValue(View view, Object value) {
        ViewTags.ViewBooleanTags.set(view, (Boolean) value);
    }

    @Override // app.viewtags.ViewTags.ViewTagProperty
    public final boolean valuesDiffer(Object value, Object otherValue) {
        // A change is reported whenever valuesEqual finds the two Booleans unequal.
        return !ViewTags.ViewTagProperty.valuesEqual((Boolean) value, (Boolean) otherValue);
    }
}
