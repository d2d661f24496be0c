/*
 * Exposes an agent's loaded AdInfo and accepts the NetworkInfo matched to it.
 */
package ads.ironsource;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import mediation.base.NetworkInfo;

public interface AdInfoHolder {
    AdInfo getAdInfo();

    void attach(NetworkInfo network);
}
