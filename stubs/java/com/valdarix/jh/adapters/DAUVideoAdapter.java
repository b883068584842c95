// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. Base of the rewarded-video adapters.
package com.valdarix.jh.adapters;

import android.content.Context;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUVideoConfig;
import com.valdarix.jh.listenser.DAUVideoCoreListener;

public abstract class DAUVideoAdapter extends DAUAdapter {
    private final DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(ctx, config, adPlatConfig);
        this.coreListener = coreListener;
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onResume();

    public abstract void onPause();

    public void notifyRequestAdSuccess() {
        stopTimer();
        coreListener.onVideoLoaded(this);
    }

    public void notifyRequestAdFail(String error) {
        stopTimer();
        coreListener.onVideoFailedToLoad(this, error);
    }

    public void notifyVideoStarted() {
        coreListener.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        coreListener.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        coreListener.onVideoRewarded(this, reward);
    }

    public void notifyCloseVideoAd() {
        coreListener.onVideoClosed(this);
    }

    public void notifyClickAd() {
        coreListener.onVideoClicked(this);
    }
}
