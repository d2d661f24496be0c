// Stand-in for the SuperAwesome SDK (not on Maven Central): the view detector: visible ticks (a),
// the pending tick (b) on its handler (c).
package z8;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

import app.tasks.ViewabilityTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class c_2 {
    public int a;
    public ViewabilityTask b;
    public Handler c = new Handler(Looper.getMainLooper());

    /** Polls the view each second until it was seen twice, then runs hasBeenVisible. */
    public void start(View view, Function0<Unit> hasBeenVisible) {
        b = new ViewabilityTask(new WeakReference<>(view), this, hasBeenVisible);
        c.post(b);
    }
}
