package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.proxy.IBannerAd;

/**
 * Banner callbacks.
 */
public interface JmBannerListener {
    /**
     * Receives the banner the game then uses. Failures arrive through onAdError instead.
     */
    void onRequestSuccess(IBannerAd bannerAd);

    void onDisplayAd();

    void onClickAd();

    void onCloseAd();

    void onAdError(AdError adError);
}
