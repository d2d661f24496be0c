// Stand-in for the Chartboost SDK (not on Maven Central): fetches an ad's model for a unit; an ad
// is found for any location but the empty one.
package com.chartboost.sdk.impl;

import android.content.Context;

import app.tasks.AdCallTask;
import kotlin.jvm.internal.Ref;

public final class n1_2$a {
    public final a_2 unit;

    public n1_2$a(a_2 unit) {
        this.unit = unit;
    }

    public static void a(n1_2$a loader, Context context, com.chartboost.sdk.internal.Model.a_2 model, String location) {
        Ref.ObjectRef ref = new Ref.ObjectRef();
        ref.element = location.isEmpty() ? null : new b_2(model);
        a_2.main.post(new AdCallTask(loader.unit.ad, loader.unit, location, ref));
    }
}
