// Stand-in for the Kidoz SDK (not on Maven Central): where a banner sits on the screen.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

public enum a_2 {
    TOP_CENTER,
    BOTTOM_CENTER
}
