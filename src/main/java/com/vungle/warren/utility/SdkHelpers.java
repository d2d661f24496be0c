package com.vungle.warren.utility;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ads.core.ManagerImpl;
import ads.core2.AdError;
import ads.core2.SdkSettings;
import app.ads3.SdkCore;
import com.velvazo.skazka.littlekids.R;
import executor.EventList;

/**
 * Shared helpers of the SDK.
 */
public final class SdkHelpers {
    private SdkHelpers() {
    }

    /** The key of the manager's cached and bundled config. */
    public static String configKey(ManagerImpl manager) {
        return "mediation_" + manager.getManagerId();
    }

    /** The base load timeout in ms: the config's request timeout in seconds, else 30 s. */
    public static long baseLoadTimeout(SdkSettings settings) {
        return SdkCore.requestTimeout > 0 ? SdkCore.requestTimeout * 1000L : 30000L;
    }

    /** Image loader debug log. */
    public static void imageLoaderDebug(String message, Object... args) {
        imageLoaderLog(Log.DEBUG, null, message, args);
    }

    /** Image loader log at the given priority. */
    public static void imageLoaderLog(int priority, Throwable ex, String message, Object... args) {
        if (args.length > 0) message = String.format(message, args);
        if (ex != null) message = message + "\n" + Log.getStackTraceString(ex);
        Log.println(priority, "ImageLoader", message);
    }

    public static AdError adError(int code) {
        return new AdError(code);
    }

    public static String withSeparator(String message, String separator) {
        return message + separator;
    }

    public static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Runs the pending actions once and empties the list. */
    public static void runPending(EventList<Runnable> actions) {
        EventList.Node<Runnable> node;
        synchronized (actions) {
            node = actions.head;
            actions.head = null;
        }
        while (node != null) {
            node.value.run();
            node = node.next;
        }
    }

    /** The banner view's layout attributes; index 0 is the size. */
    public static final int[] BANNER_VIEW_ATTRS = R.styleable.BannerView;

    /** The one IronSource LevelPlay banner layout that may be alive at a time (weak). */
    public static java.lang.ref.Reference<?> levelPlayBanner;

    /** An IronSource load error fails the agent's load: no fill as 3, anything else as 0. */
    public static void failLoad(mediation.base.AdInstance agent, com.ironsource.mediationsdk.logger.IronSourceError error) {
        String message = error != null ? error.getErrorMessage() : null;
        int code = error != null && error.getErrorCode() == com.ironsource.mediationsdk.logger.IronSourceError.ERROR_NO_FILL ? 3 : 0;
        mediation.base.AdInstance.Companion.postLoadFailureFor(agent, message != null ? message : "Empty error", code);
    }

    /** IronSource impression revenue goes to the agent whose ad it is (the SDK tells every listener). */
    public static void reportImpressionRevenue(mediation.base.AdInstance agent,
            com.ironsource.mediationsdk.impressionData.ImpressionData data,
            com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo info) {
        if (info != null && !java.util.Objects.equals(info.getAuctionId(), data.getAuctionId())) {
            return;
        }
        Double revenue = data.getRevenue();
        agent.reportRevenue(1, revenue != null ? revenue : 0.0);
    }

    /** Debug logging of the bundled network SDKs (off). */
    public static boolean networkSdkDebug;

    /** Puts a string into an SDK's JSON options; a bad key is skipped. */
    public static void putOption(org.json.JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (org.json.JSONException ignored) {
        }
    }
}
