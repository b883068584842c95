/*
 * Receives the load results for one TtRewardVideoAd, writes them straight into its fields and
 * forwards each result to the owner's RewardCallback. On load, it stores the ad and attaches the
 * owner's interactionListener. Later show, close and reward events then flow back through the
 * owner.
 */
package com.calbetor.sdk.core.mix.sdk.tt;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.LogUtil;

public final class TtRewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

    /**
     * The ad whose loaded, rewardVideoAd and listener fields these callbacks write and use.
     */
    final TtRewardVideoAd owner;

    public TtRewardVideoLoadListener(TtRewardVideoAd ttRewardedAd) {
        this.owner = ttRewardedAd;
    }

    @Override
    public void onError(int code, String msg) {
        LogUtil.d("onError msg:" + msg);
        // Clearing loaded makes isValid report false after a failed load.
        owner.loaded = false;
        owner.loadFailed();
        owner.listener.onError(new AdError(code, msg), "TT");
    }

    @Override
    public void onRewardVideoCached() {
        // Marks the video as cached without touching rewardVideoAd, which only onRewardVideoAdLoad
        // sets.
        owner.loaded = true;
        owner.listener.onCached("TT");
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        owner.rewardVideoAd = ad;
        owner.loaded = true;
        owner.markLoaded();
        // The owner's interactionListener is attached here, so play events reach the
        // RewardCallback.
        owner.rewardVideoAd.setRewardAdInteractionListener(owner.interactionListener);
        owner.listener.onLoad("TT");
    }

}
