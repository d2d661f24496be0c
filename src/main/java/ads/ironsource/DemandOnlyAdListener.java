/*
 * Routes IronSource demand-only interstitial and rewarded callbacks to AdInstance agents, looked
 * up by instance id. createAgent builds an agent and queues a RegisterAgentTask on
 * BackgroundExecutor, and that task puts the agent into the map for its format, so the entry
 * exists only after the task has run. Each callback looks up the id in its format's map and
 * forwards the event to the agent; callbacks for ids with no entry are ignored. The nested agents
 * start loads and shows through static IronSource calls, and the callbacks here finish them.
 */
package ads.ironsource;

import android.app.Activity;
import android.content.Context;

import executor.BackgroundExecutor;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import mediation.base.AdInstance;

import java.util.HashMap;

public final class DemandOnlyAdListener implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {

    /**
     * Interstitial agents by instance id, written by RegisterAgentTask with mode 2 and read by
     * every interstitial callback. A second agent stored under the same id replaces the first, so
     * callbacks then reach only the newer one.
     */
    public final HashMap<String, AdInstance> interstitialAgents = new HashMap<>();
    /**
     * Rewarded agents by instance id, filled by RegisterAgentTask for any mode other than 2 and
     * read by the rewarded-video callbacks.
     */
    public final HashMap<String, AdInstance> rewardedAgents = new HashMap<>();

    /**
     * Returns the agent at once, but callbacks reach it only once the queued task has stored it.
     * Type 2 makes an interstitial agent and any other value makes a rewarded agent. The task is
     * given the same type, so the agent always lands in the map that matches its class.
     */
    public final AdInstance createAgent(int type, final String adId) {

        final AdInstance agent;
        if (type == 2) {
            agent = new DemandOnlyInterstitialAgent(adId);
        } else {
            agent = new DemandOnlyRewardedAgent(adId);
        }
        BackgroundExecutor.execute(new RegisterAgentTask(type, this, adId, agent));
        return agent;
    }

    @Override
    public final void onInterstitialAdClicked(final String adId) {

        AdInstance agent = interstitialAgents.get(adId);
        if (agent != null) {
            agent.notifyAdClicked();
        }
    }

    @Override
    public final void onInterstitialAdClosed(final String adId) {

        AdInstance agent = interstitialAgents.get(adId);
        if (agent != null) {
            // A close goes through scheduleClosedNotify on the agent rather than a direct notify
            // call.
            agent.scheduleClosedNotify();
        }
    }

    @Override
    public final void onInterstitialAdLoadFailed(final String adId, IronSourceError error) {

        AdInstance agent = interstitialAgents.get(adId);
        if (agent != null) {
            // Load failures pass the agent and the SDK error to SdkHelpers.failLoad, the same path
            // used by the rewarded and banner load failures.
            com.vungle.warren.utility.SdkHelpers.failLoad(agent, error);
        }
    }

    @Override
    public final void onInterstitialAdOpened(final String adId) {

        AdInstance agent = interstitialAgents.get(adId);
        if (agent != null) {
            // An opened ad is reported to the agent as its impression.
            agent.notifyImpression();
        }
    }

    @Override
    public final void onInterstitialAdReady(final String adId) {

        AdInstance agent = interstitialAgents.get(adId);
        if (agent != null) {
            // This is the completion for a load that requestAd started. It is the same postLoad
            // that requestAd calls directly when the ad is already ready.
            agent.postLoad();
        }
    }

    @Override
    public final void onInterstitialAdShowFailed(String adId, IronSourceError error) {
        AdInstance agent = interstitialAgents.get(adId);
        if (agent != null) {

            // A null error and a null message both become "Empty error", so onShowError always
            // receives a non-null message.
            String message;
            if (error != null) {
                message = error.getErrorMessage();
            } else {
                message = null;
            }

            if (message == null) {
                message = "Empty error";
            }
            agent.onShowError(message);
        }
    }

    @Override
    public final void onRewardedVideoAdClicked(final String adId) {

        AdInstance agent = rewardedAgents.get(adId);
        if (agent != null) {
            agent.notifyAdClicked();
        }
    }

    @Override
    public final void onRewardedVideoAdClosed(final String adId) {

        AdInstance agent = rewardedAgents.get(adId);
        if (agent != null) {
            agent.scheduleClosedNotify();
        }
    }

    @Override
    public final void onRewardedVideoAdLoadFailed(final String adId, IronSourceError error) {

        AdInstance agent = rewardedAgents.get(adId);
        if (agent != null) {
            com.vungle.warren.utility.SdkHelpers.failLoad(agent, error);
        }
    }

    @Override
    public final void onRewardedVideoAdLoadSuccess(final String adId) {

        AdInstance agent = rewardedAgents.get(adId);
        if (agent != null) {
            // Completes a rewarded load begun by DemandOnlyRewardedAgent.requestAd.
            agent.postLoad();
        }
    }

    @Override
    public final void onRewardedVideoAdOpened(final String adId) {

        AdInstance agent = rewardedAgents.get(adId);
        if (agent != null) {
            agent.notifyImpression();
        }
    }

    @Override
    public final void onRewardedVideoAdRewarded(final String adId) {

        AdInstance agent = rewardedAgents.get(adId);
        if (agent != null) {
            // Only sets the reward flag on the agent; nothing is notified from this callback.
            agent.setRewardedFlag();
        }
    }

    @Override
    public final void onRewardedVideoAdShowFailed(String adId, IronSourceError error) {

        AdInstance agent = rewardedAgents.get(adId);
        if (agent != null) {

            String message;
            if (error != null) {
                message = error.getErrorMessage();
            } else {
                message = null;
            }

            if (message == null) {
                message = "Empty error";
            }
            agent.onShowError(message);
        }
    }

    /**
     * Agent for one demand-only interstitial instance. It reports itself as not cacheable and uses
     * the instance id as its creative id.
     */
    public static final class DemandOnlyInterstitialAgent extends AdInstance {
        public final String instanceId;

        public DemandOnlyInterstitialAgent(String instanceId) {
            this.instanceId = instanceId;
        }

        @Override
        public final boolean isCacheable() {
            return false;
        }

        @Override
        public final void requestAd() {
            // If IronSource already holds a ready ad for this id, finishes at once with postLoad.
            // Otherwise it starts a load whose result arrives later through onInterstitialAdReady
            // or onInterstitialAdLoadFailed on the listener.
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                postLoad();
            } else {
                IronSource.loadISDemandOnlyInterstitial(getActivity(), instanceId);
            }
        }

        @Override
        public final void onShowInternal() {
            // Readiness is checked again at show time. If the ad is no longer ready, the agent
            // reports "Ad Not Ready" instead of calling show.
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                Context context = getContext();
                Activity activity;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else {
                    activity = null;
                }
                // Only an Activity context is pushed to ContextProvider before the show call; any
                // other context skips that update.
                if (activity != null) {
                    ContextProvider.getInstance().updateActivity(activity);
                }
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                onShowError("Ad Not Ready");
            }
        }

        @Override
        public final String getSdkVersion() {
            return IronSourceUtils.getSDKVersion();
        }

        @Override
        public final String getCreativeId() {
            return instanceId;
        }
    }

    /**
     * Rewarded counterpart of the interstitial agent, using the rewarded-video calls. Its loads
     * are finished by onRewardedVideoAdLoadSuccess or onRewardedVideoAdLoadFailed.
     */
    public static final class DemandOnlyRewardedAgent extends AdInstance {
        public final String instanceId;

        public DemandOnlyRewardedAgent(String instanceId) {
            this.instanceId = instanceId;
        }

        @Override
        public final boolean isCacheable() {
            return false;
        }

        @Override
        public final void requestAd() {
            // Finishes at once if a video is already available; otherwise the SDK load's outcome
            // comes back through the listener's rewarded callbacks.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                postLoad();
            } else {
                IronSource.loadISDemandOnlyRewardedVideo(getActivity(), instanceId);
            }
        }

        @Override
        public final void onShowInternal() {
            // If availability is gone at show time, reports "Ad Not Ready" and makes no show call.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                Context context = getContext();
                Activity activity;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else {
                    activity = null;
                }
                if (activity != null) {
                    ContextProvider.getInstance().updateActivity(activity);
                }
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
            } else {
                onShowError("Ad Not Ready");
            }
        }

        @Override
        public final String getSdkVersion() {
            return IronSourceUtils.getSDKVersion();
        }

        @Override
        public final String getCreativeId() {
            return instanceId;
        }
    }
}
