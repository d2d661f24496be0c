// Stand-in for the SuperAwesome SDK (not on Maven Central): the video click action run once the gate is passed: the click URL, or the
// click-through when there is none.
package b9;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tv.superawesome.sdk.publisher.a_2;

public class q_2 implements Function0<Unit> {
    public final Context context;
    public final String url;
    public final a_2 click;

    public q_2(Context context, String url, a_2 click) {
        this.context = context;
        this.url = url;
        this.click = click;
    }

    public q_2(a_2 click, Context context) {
        this(context, null, click);
    }

    @Override
    public Unit invoke() {
        if (url != null) {
            click.b(context, url);
        } else {
            a_2.c(context);
        }
        return Unit.INSTANCE;
    }
}
