package com.calbetor.sdk.core.mix.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;

/**
 * Events of one reward-video platform adapter, handed to the reward-video manager.
 */
public interface RewardCallback {

    void onLoad(String platform);

    void onCached(String platform);

    void onExposure(String platform);

    void onClick(String platform);

    void onClose();

    void onError(AdError adError, String platform);

    /**
     * onReward names the platform; onVideoComplete and onClose do not.
     */
    void onReward(String platform);

    void onVideoComplete();

}
