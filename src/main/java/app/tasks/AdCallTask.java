/*
 * Holds a mode and up to four arguments so that one of three SDK static calls can be run later by
 * whatever executes this Runnable. The fields are final and set once in a constructor. run() casts
 * them back to the types the call for that mode needs.
 */
package app.tasks;

import android.content.Context;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.impl.y1_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class AdCallTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object first;
    public final String text;
    public final Object second;

    public AdCallTask(int mode, String text, Object target, Object first, Object second) {
        this.mode = mode;
        this.target = target;
        this.text = text;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes mode at 0, so run() takes the a_2.a branch with ad as target, adImpl as first and ref
     * as second.
     */
    public AdCallTask(Ad ad, com.chartboost.sdk.impl.a_2 adImpl, String text, Ref.ObjectRef ref) {
        super();

        this.mode = 0;
        this.target = ad;
        this.text = text;
        this.first = adImpl;
        this.second = ref;
    }

    // mode selects which SDK call this task forwards its arguments to
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                com.chartboost.sdk.impl.a_2.a((Ad) target, (com.chartboost.sdk.impl.a_2) first, text, (Ref.ObjectRef) second);
                break;
            case 1:
                y1_2.a((y1_2) target, text, (String) first, (StartCallback) second);
                break;
            // Every mode other than 0 and 1 lands here; the casts throw ClassCastException if the
            // arguments were stored for a different mode.
            default:
                InMobiSdk.c((SdkInitializationListener) target, text, (JSONObject) first, (Context) second);
                break;
        }
    }
}
