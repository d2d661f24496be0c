/*
 * Defines the state-description property for ViewTags: text kept under tag_state_description, with
 * the state-description content-change type, 30 as its last argument and the value class supplied
 * by the caller. Values go through ViewTags.ViewTextTags.
 */
package app.viewtags;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.R;

public final class StateDescriptionProperty extends ViewTags.ViewTagProperty {
    public StateDescriptionProperty(Class cls) {
        super(R.id.tag_state_description, cls, AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION, 30);
    }

    @Override // app.viewtags.ViewTags.ViewTagProperty
    public final Object getTagValue(View view) {
        return ViewTags.ViewTextTags.get(view);
    }

    @Override // app.viewtags.ViewTags.ViewTagProperty
    public final void setTagValue(View view, Object value) {
        ViewTags.ViewTextTags.set(view, (CharSequence) value);
    }

    @Override // app.viewtags.ViewTags.ViewTagProperty
    public final boolean valuesDiffer(Object value, Object otherValue) {
        // TextUtils.equals compares text by content and treats two nulls as equal, so only a real
        // change of text counts as a difference.
        return !TextUtils.equals((CharSequence) value, (CharSequence) otherValue);
    }
}
