// Stand-in for the SuperAwesome SDK (not on Maven Central): the viewability check: ticks taken (a), viewable ticks (b), its handler (c)
// and tick (d); the result goes to a d_2.a_2.
package k8;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.tasks.ViewabilityTask;

public class d_2 {
    public int a;
    public int b;
    public Handler c = new Handler(Looper.getMainLooper());
    public Runnable d;

    public interface a_2 {
        void a(boolean viewable);
    }

    /** Samples the view once a second, iterations times; viewable only if every tick was. */
    public void start(ViewGroup view, int iterations, a_2 callback) {
        d = new ViewabilityTask(this, iterations, callback, view);
        c.post(d);
    }
}
