/*
 * Carries one of three viewability-related actions. Mode 0 forwards an ad callback, ad, location
 * and count to b_2.a. Mode 1 is one polling step on a k8.d_2. While its tick count a is below the
 * iteration count, it measures the view against its parent and the display, counts the passing
 * ticks in b and posts d again after one second. Once the ticks are used up, it reports true only
 * if every tick passed. Mode 2 is one polling step on a z8.c_2 that counts ticks where a weakly
 * held view is on screen and invokes a callback once two are seen.
 */
package app.tasks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;

import java.lang.ref.WeakReference;

public final class ViewabilityTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;
    /**
     * Holds the reward for mode 0, the number of ticks for mode 1 and the fixed threshold 2 for
     * mode 2.
     */
    public final int count;

    /**
     * Mode 0 constructor; run() forwards the four values unchanged.
     */
    public ViewabilityTask(AdCallback adCallback, Ad ad, String location, int reward) {
        super();

        mode = 0;
        this.target = adCallback;
        this.first = ad;
        this.second = location;
        this.count = reward;
    }

    /**
     * Mode 2 fixes count at 2. The poll completes once detector.a reaches 2, and this task only
     * ever increments detector.a, so the two visible ticks need not be consecutive.
     */
    public ViewabilityTask(WeakReference weakReference, z8.c_2 detector, Function0 onVisible) {
        super();

        mode = 2;
        this.target = weakReference;
        this.first = detector;
        this.second = onVisible;
        this.count = 2;
    }

    /**
     * Mode 1 constructor; iterations is stored in count and bounds how many ticks run before the
     * result is reported.
     */
    public ViewabilityTask(k8.d_2 viewabilityCallback, int iterations, k8.d_2.a_2 callback, ViewGroup view) {
        super();

        mode = 1;
        this.target = viewabilityCallback;
        this.count = iterations;
        this.first = callback;
        this.second = view;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                com.chartboost.sdk.impl.b_2.a((AdCallback) target, (Ad) first, (String) second, count);
                break;
            case 1:
                k8.d_2 viewabilityCallback = (k8.d_2) target;
                int iterations = count;
                k8.d_2.a_2 callback = (k8.d_2.a_2) first;

                ViewGroup currentView = (ViewGroup) second;
                // a counts ticks taken and b counts ticks that passed, and this step only ever
                // increments them. If both start at zero, the final check succeeds only when every
                // tick passed: with 3 iterations, passing ticks 1 and 3 but not 2 leaves b at 2
                // and reports false.
                if (viewabilityCallback.a < iterations) {
                    viewabilityCallback.a++;
                    // Measuring and reposting happen only when the parent is a View; otherwise a
                    // is still incremented, but nothing is posted and the callback is not called.
                    ViewParent parent = currentView.getParent();

                    if (parent instanceof View) {
                        View parentView = (View) parent;
                        // loc is reused for both lookups; each rect is built right after its
                        // lookup, so the second call overwriting loc does not change childRect.
                        int[] loc = {0, 0};
                        Rect childRect = new Rect(0, 0, 0, 0);
                        Rect parentRect = new Rect(0, 0, 0, 0);
                        Rect displayRect = new Rect(0, 0, 0, 0);

                        // a failed measurement leaves the empty rect in place
                        try {
                            currentView.getLocationInWindow(loc);
                            childRect = new Rect(
                                loc[0],
                                loc[1],
                                loc[0] + currentView.getWidth(),
                                loc[1] + currentView.getHeight()
                            );
                        } catch (Exception e) {

                        }

                        try {
                            parentView.getLocationInWindow(loc);
                            parentRect = new Rect(
                                loc[0],
                                loc[1],
                                loc[0] + parentView.getWidth(),
                                loc[1] + parentView.getHeight()
                            );
                        } catch (Exception e) {

                        }
                        int w = 0;
                        int h = 0;

                        // Requires the view's context to be an Activity, because z8.b_2.f is given
                        // that Activity.
                        Activity activity = (Activity) currentView.getContext();

                        // If f throws, displayRect stays empty and w and h stay 0.
                        try {
                            z8.b_2.b_3 info = z8.b_2.f(activity);
                            w = info.a;
                            h = info.b;

                            displayRect = new Rect(0, 0, w, h);
                        } catch (Exception e) {

                        }

                        // A tick counts only if z8.b_2.i accepts the child rect against both the
                        // parent rect and the display rect.
                        if (z8.b_2.i(childRect, parentRect) && z8.b_2.i(childRect, displayRect)) {
                            viewabilityCallback.b++;
                        }
                        // Logged after the increment, so the first tick shows as 1/iterations.
                        Log.d("SuperAwesome", "Viewability count " + viewabilityCallback.a + "/" + iterations);
                        // d is posted through c with a one-second delay; the report in the else
                        // branch happens only on a run where a has already reached iterations.
                        viewabilityCallback.c.postDelayed(viewabilityCallback.d, 1000L);
                    }
                } else {
                    // A null callback means the result is worked out but never delivered.
                    if (viewabilityCallback.b == iterations) {
                        if (callback != null) {
                            callback.a(true);
                        }
                    } else if (callback != null) {
                        callback.a(false);
                    }
                }
                break;
            default:
                WeakReference weak = (WeakReference) target;
                z8.c_2 detector = (z8.c_2) first;
                // These Kotlin checks throw NullPointerException naming the parameter if the
                // reference, detector or callback is null.
                Intrinsics.checkNotNullParameter(weak, "$weak");
                Intrinsics.checkNotNullParameter(detector, "this$0");
                Intrinsics.checkNotNullParameter((Function0) second, "$hasBeenVisible");
                // The view is held weakly; once it has been collected, this run neither counts nor
                // reposts, and the polling ends.
                View view = (View) weak.get();

                if (view != null) {
                    boolean isShown = false;
                    // A view counts only if isShown is true and its global visible rect overlaps
                    // the screen-sized rect. intersect returns false when there is no overlap, so
                    // a rect at (0,2000,100,2100) on a 1080x1920 screen does not count.
                    if (view.isShown()) {
                        Rect r = new Rect();
                        view.getGlobalVisibleRect(r);
                        isShown = r.intersect(
                            new Rect(
                                0,
                                0,
                                Resources.getSystem().getDisplayMetrics().widthPixels,
                                Resources.getSystem().getDisplayMetrics().heightPixels
                            )
                        );
                    }
                    if (isShown) {
                        Log.d("ViewDetector", "isViewVisible true");
                        ++detector.a;
                    } else {
                        Log.d("ViewDetector", "isViewVisible false");
                    }

                    // On completion the callback runs first, then any pending post of b is removed
                    // and b is cleared.
                    if (detector.a >= count) {
                        Log.d("ViewDetector", "completed");
                        ((Function0) second).invoke();
                        ViewabilityTask task = detector.b;
                        if (task != null) {
                            detector.c.removeCallbacks(task);
                        }

                        // With b null, a later run that reaches the else branch posts nothing,
                        // because it only posts a non-null b.
                        detector.b = null;
                    } else {
                        Log.d("ViewDetector", "Tick: " + detector.a);
                        ViewabilityTask runnable = detector.b;
                        if (runnable != null) {
                            // Polling continues by posting the detector's stored task, which need
                            // not be this instance, one second later.
                            detector.c.postDelayed(runnable, 1000L);
                        }
                    }

                }
                break;
        }

    }
}
