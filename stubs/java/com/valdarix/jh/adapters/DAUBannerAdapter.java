// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. Base of the banner adapters.
package com.valdarix.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.utils.DAULogger;

public abstract class DAUBannerAdapter extends DAUAdapter {
    public ViewGroup rootView;
    private final DAUBannerCoreListener coreListener;

    public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(ctx, config, adPlatConfig);
        this.rootView = rootView;
        this.coreListener = coreListener;
    }

    public abstract void onResume();

    public abstract void onPause();

    /** A banner that loaded again by itself (a refresh). */
    public void reportRequest() {
        DAULogger.LogDByDebug("banner refresh " + adPlatConfig.platId);
    }

    public void notifyRequestAdSuccess() {
        stopTimer();
        coreListener.onReceiveAdSuccess(this);
    }

    public void notifyRequestAdFail(String error) {
        stopTimer();
        coreListener.onReceiveAdFailed(this, error);
    }

    public void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    public void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
