// Stand-in for the IronSource SDK's test suite (not on Maven Central): its web view (d) in a layout (c).
package com.ironsource.mediationsdk.testSuite;

import android.view.View;
import android.widget.FrameLayout;

public class a_2 {
    public FrameLayout c;
    public View d;
}
