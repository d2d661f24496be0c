/*
 * Runnable that stores an agent in one of a DemandOnlyAdListener's maps under its id: mode 2 picks
 * interstitialAgents and any other mode picks rewardedAgents.
 */
package ads.ironsource;

import mediation.base.AdInstance;

import java.util.HashMap;

public final class RegisterAgentTask implements Runnable {

    public final int mode;
    public final DemandOnlyAdListener owner;
    public final String adId;
    public final AdInstance agent;

    public RegisterAgentTask(int mode, DemandOnlyAdListener owner, String adId, AdInstance agent) {
        this.mode = mode;
        this.owner = owner;
        this.adId = adId;
        this.agent = agent;
    }

    @Override
    public final void run() {
        HashMap<String, AdInstance> map = mode == 2 ? owner.interstitialAgents : owner.rewardedAgents;
        // put replaces any agent already stored under the same id.
        map.put(adId, agent);
    }
}
