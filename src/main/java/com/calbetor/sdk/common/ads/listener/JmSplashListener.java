package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.proxy.ISplashAd;

/**
 * Splash callbacks.
 */
public interface JmSplashListener {
    void onRequestSuccess();

    /**
     * Unlike the other listeners, the splash ad arrives on display, not on request success.
     */
    void onDisplayAd(ISplashAd splashAd);

    void onClickAd();

    void onCloseAd();

    void onAdError(AdError adError);
}
