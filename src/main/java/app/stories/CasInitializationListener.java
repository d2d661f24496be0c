/*
 * Receives the ad SDK's initialization result; the handler only copies StartActivity.adsEnabled
 * and the result's error string into locals.
 */
package app.stories;

import com.velvazo.skazka.littlekids.StartActivity;
import com.velvovik.sdk.InitializationListener;

import ads.core2.InitializationResult;

public final class CasInitializationListener implements InitializationListener {
    @Override
    public final void onCASInitialized(InitializationResult result) {
        boolean adsEnabled = StartActivity.adsEnabled;
        String error = result.error;
    }
}
