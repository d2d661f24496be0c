/*
 * Routes Google Mobile Ads full-screen events for interstitial and rewarded ads to the owning
 * AdInstance. Each agent creates one instance and sets it as both the full-screen content callback
 * and the paid-event listener before showing. As a result, clicks, impressions, dismissal, show
 * failures and revenue all land on the same agent.
 */
package app.ads4;

import androidx.activity.AdapterRegistry;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

import mediation.base.AdInstance;

public final class FullScreenCallback extends FullScreenContentCallback implements OnPaidEventListener {
    public final AdInstance agent;

    public FullScreenCallback(AdInstance agent) {
        this.agent = agent;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdClicked() {
        agent.notifyAdClicked();
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdDismissedFullScreenContent() {
        // Dismissal goes through scheduleClosedNotify rather than an immediate close notification.
        agent.scheduleClosedNotify();
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        // The SDK error is reduced to its string form for onShowError.
        agent.onShowError(error.toString());
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdImpression() {
        agent.notifyImpression();
    }

    @Override // com.google.android.gms.ads.OnPaidEventListener
    public final void onPaidEvent(AdValue value) {
        AdapterRegistry.reportAdMobRevenue(agent, value);
    }
}
