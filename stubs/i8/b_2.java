// Stand-in for the SuperAwesome SDK (not on Maven Central): the parental gate a click must pass; this one passes as soon as it shows.
package i8;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class b_2 {
    /** Run once the gate is passed. */
    public Function0<Unit> d;

    public void a(Context context) {
        if (d != null) {
            d.invoke();
        }
    }

    public void b() {
        d = null;
    }

    // The same gate as gate.ClickGate, under the names its Kotlin callers use.
    public Function0<Unit> getOnPassed() {
        return d;
    }

    public void setOnPassed(Function0<Unit> action) {
        d = action;
    }

    public void show(Context context) {
        a(context);
    }

    public void stop() {
        b();
    }
}
