// Stand-in for the AdColony SDK (not on Maven Central): collects the bid signals (app id and session, as Base64 JSON)
// on the SDK's thread and hands them to the listener.
package com.adcolony.sdk;

import android.util.Base64;

import org.json.JSONObject;

import app.signals.SignalCallbackBase;

public final class a_2 implements Runnable {
    private final x2_2 controller;
    private final s4_2 session;
    private final SignalCallbackBase listener;

    public a_2(x2_2 controller, s4_2 session, SignalCallbackBase listener) {
        this.controller = controller;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String json = new JSONObject().put("app_id", controller.appId).put("session", session.id).toString();
            listener.onSignalReceived(Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (Exception e) {
            listener.onSignalFailed();
        }
    }
}
