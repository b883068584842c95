package com.calbetor.sdk.core.inner.base.core.sdk;

import android.view.ViewGroup;

import com.calbetor.sdk.core.inner.sdk.config.AdViewConfig;

/**
 * Base of the ad presenters, which are also AdViewContracts. Whoever creates one calls createView(),
 * then initView(), then initData().
 */
public abstract class BaseSdkView {
    /**
     * Stays null when the no-argument constructor is used.
     */
    protected AdViewConfig adViewConfig;

    public BaseSdkView() {
    }

    public BaseSdkView(AdViewConfig adViewConfig) {
        this.adViewConfig = adViewConfig;
    }

    /**
     * The presenter's root view; none unless the presenter makes one.
     */
    public ViewGroup createView() {
        return null;
    }

    public AdViewContract getController() {
        // Null when the subclass does not implement AdViewContract, so callers must check.
        return this instanceof AdViewContract ? (AdViewContract) this : null;
    }
}
