/*
 * Loads and shows AdMob rewarded ads under the AdInstance lifecycle. requestAd posts preparation,
 * and onPrepare loads with a newly built request and stores the ad before calling postLoad.
 * onShowInternal attaches the shared FullScreenCallback and passes this agent as the reward
 * listener. When the SDK reports an earned reward, setRewardedFlag marks it on the agent. isCached
 * requires both the base cache state and a stored ad.
 */
package app.ads4;

import android.app.Application;

import androidx.activity.AdapterRegistry;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import mediation.base.AdInstance;

import app.ads3.SdkCore;

public final class RewardedAgent extends AdInstance implements OnUserEarnedRewardListener {
    public final String adUnitId;
    public final AdRequest.Builder request;
    public final FullScreenCallback callback;

    public RewardedAd rewardedAd;

    public RewardedAgent(String adUnitId, AdRequest.Builder request) {
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = new FullScreenCallback(this);

        started = true;
    }

    @Override
    public final void onPrepare() {
        Application context = SdkCore.contextService.getApplication();
        RewardedAd.load(context, adUnitId, request.build(), new RewardedAdLoadCallback() {
            @Override
            public final void onAdLoaded(RewardedAd rewardedAd) {
                // The ad is stored before postLoad, so isCached and onShowInternal see it as soon
                // as loading is reported.
                RewardedAgent.this.rewardedAd = rewardedAd;
                RewardedAgent.this.postLoad();
            }

            @Override
            public final void onAdFailedToLoad(LoadAdError loadAdError) {
                // Load failures go to AdapterRegistry with this agent, not through a separate
                // callback class.
                AdapterRegistry.reportAdMobLoadError(RewardedAgent.this, loadAdError);
            }
        });
    }

    @Override
    public final boolean isCached() {
        return super.isCached() && rewardedAd != null;
    }

    @Override
    public final void requestAd() {
        postPrepare();
    }

    @Override
    public final void onShowInternal() {
        RewardedAd instance = rewardedAd;
        if (instance == null) {
            // Without a stored ad, the show fails through onShowError and the SDK is not called.
            onShowError("Ad not ready");
        } else {
            instance.setFullScreenContentCallback(callback);
            instance.setOnPaidEventListener(callback);
            // This agent is the OnUserEarnedRewardListener, so an earned reward arrives at
            // onUserEarnedReward.
            instance.show(getActivity(), this);
        }
    }

    @Override
    public final String getSdkVersion() {
        return "22.1.0";
    }

    @Override
    public final String getCreativeId() {
        RewardedAd instance = rewardedAd;
        if (instance != null) {
            ResponseInfo responseInfo = instance.getResponseInfo();
            if (responseInfo != null) {
                return responseInfo.getResponseId();
            }
        }
        return null;
    }

    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        setRewardedFlag();
    }

    @Override
    public final void dispose() {
        // Unlike InterstitialAgent, this detaches the ad callback and clears the field before
        // super.dispose runs.
        RewardedAd instance = rewardedAd;
        if (instance != null) instance.setFullScreenContentCallback(null);
        rewardedAd = null;

        super.dispose();
    }
}
