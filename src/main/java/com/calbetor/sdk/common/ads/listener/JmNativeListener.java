package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.proxy.INativeAd;

/**
 * Native express callbacks.
 */
public interface JmNativeListener {
    void onRequestSuccess(INativeAd nativeAd);

    /**
     * Render success and failure are reported separately, each with the ad concerned.
     */
    void onRenderSuccess(INativeAd nativeAd);

    void onRenderFailed(INativeAd nativeAd);

    void onDisplayAd();

    void onClickAd();

    void onCloseAd();

    void onAdError(AdError adError);
}
