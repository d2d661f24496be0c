// Stand-in for the IronSource SDK's test suite (not on Maven Central): the activity and its container.
package com.ironsource.mediationsdk.testSuite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TestSuiteActivity extends Activity {
    public FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
    }
}
