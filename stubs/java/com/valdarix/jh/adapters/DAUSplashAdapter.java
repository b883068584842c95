// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. Base of the splash adapters.
package com.valdarix.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.listenser.DAUSplashCoreListener;

public abstract class DAUSplashAdapter extends DAUAdapter {
    public ViewGroup rootView;
    private final DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(ctx, config, adPlatConfig);
        this.rootView = rootView;
        this.coreListener = coreListener;
    }

    public void onResume() {
    }

    public void onPause() {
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
