package ads.ironsource;

import mediation.base.AdInstance;

import java.util.HashMap;

/**
 * Puts the agent into the listener's map under its id: mode 2 selects interstitials, anything else
 * rewarded. A repeated id replaces the earlier agent.
 */
public final class RegisterAgentTask implements Runnable {

    public final int mode;
    public final DemandOnlyAdListener owner;
    public final String adId;
    public final AdInstance agent;

    public RegisterAgentTask(int mode, DemandOnlyAdListener adListener, String adId, AdInstance adInstance) {
        this.mode = mode;
        owner = adListener;
        this.adId = adId;
        agent = adInstance;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        DemandOnlyAdListener listener = owner;
        String id = adId;
        AdInstance instance = agent;
        HashMap<String, AdInstance> map = mode == 2 ? listener.interstitialAgents : listener.rewardedAgents;
        map.put(id, instance);
    }
}
