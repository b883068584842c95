/*
 * Relays reward video events to the listener held by a JmRewardAd, tagged "JM", and keeps that
 * ad's videoCached flag and record state in step. videoCached becomes true only when the video is
 * cached, together with markLoaded. Display, either kind of click, and close set it back to false.
 */
package com.calbetor.sdk.core.mix.sdk.adapters;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;

public final class JmRewardAdListener implements AdCallbacks.RewardVideoListener {

    /**
     * Shared with the ad it reports for; every handler writes to or calls through it.
     */
    final JmRewardAd rewardAd;

    public JmRewardAdListener(JmRewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void onDisplayAd() {
        LogUtil.i("InnerRewardVideoAd onDisplayAd");
        this.rewardAd.videoCached = false;
        this.rewardAd.listener.onExposure("JM");
    }

    @Override
    public void onClickAd() {
        LogUtil.i("InnerRewardVideoAd onClickAd");
        this.rewardAd.videoCached = false;
        this.rewardAd.listener.onClick("JM");
    }

    @Override
    public void onCloseAd() {
        LogUtil.i("InnerRewardVideoAd onCloseAd");
        this.rewardAd.videoCached = false;
        this.rewardAd.listener.onClose();
    }

    @Override
    public void onAdError(AdError error) {
        LogUtil.i("InnerRewardVideoAd onAdError  " + error.getErrorMsg());
        this.rewardAd.loadFailed();
        this.rewardAd.listener.onError(error, "JM");
    }

    @Override
    public void onRewardVideoAdLoad() {
        LogUtil.i("InnerRewardVideoAd onRewardVideoAdLoad");
        // Loading alone does not mark the record loaded; that waits for onRewardVideoCached.
        this.rewardAd.listener.onLoad("JM");
    }

    @Override
    public void onRewardVideoCached() {
        LogUtil.i("InnerRewardVideoAd onRewardVideoCached");
        this.rewardAd.videoCached = true;
        // videoCached is set before markLoaded and onCached, so the flag is already true when the
        // caller receives onCached.
        this.rewardAd.markLoaded();
        this.rewardAd.listener.onCached("JM");
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtil.i("InnerRewardVideoAd onClickAd");
        this.rewardAd.videoCached = false;
        // Handled the same way as onClickAd, including the log text.
        this.rewardAd.listener.onClick("JM");
    }

    @Override
    public void onVideoComplete() {
        LogUtil.i("InnerRewardVideoAd onVideoComplete");
        this.rewardAd.listener.onVideoComplete();
    }

    @Override
    public void onRewardVerify() {
        LogUtil.i("InnerRewardVideoAd onRewardVerify");
        // Reward verification goes straight to onReward without touching videoCached.
        this.rewardAd.listener.onReward("JM");
    }
}
