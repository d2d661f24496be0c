// Stand-in for the InMobi SDK: start-up, version and the bid token. It
// reaches no ad server; the ads come from the stand-in's own placeholders (com.inmobi.ads).
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.InMobiAdRequestStatus;

import org.json.JSONObject;

import java.util.Map;

public final class InMobiSdk {
    /** What every ad request answers until a test sets another status (NO_FILL, for example). */
    public static InMobiAdRequestStatus.StatusCode requestResult = InMobiAdRequestStatus.StatusCode.NO_ERROR;
    private static String accountId;

    public static String getVersion() {
        return "1.0.0";
    }

    /** The token a bidder's request carries; none before start-up. */
    public static String getToken(Map<String, String> extras, String keywords) {
        return accountId == null ? null : "im-token-" + accountId;
    }

    /** The start-up step: an account id is required. The listener hears the result on the main thread. */
    public static void c(SdkInitializationListener listener, String account, JSONObject consent, Context context) {
        Error error = account == null || account.isEmpty() ? new Error("Account id is empty") : null;
        if (error == null) accountId = account;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(error));
    }
}
