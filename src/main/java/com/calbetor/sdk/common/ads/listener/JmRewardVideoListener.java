package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.proxy.IRewardAd;

/**
 * Reward video callbacks.
 */
public interface JmRewardVideoListener {
    void onRewardVideoAdLoad();

    /**
     * The ad arrives with this call, not with onRewardVideoAdLoad, which carries nothing.
     */
    void onRewardVideoCached(IRewardAd rewardAd);

    void onDisplayAd();

    void onVideoComplete();

    void onReward();

    void onClickAd();

    void onCloseAd();

    void onAdError(AdError adError);
}
