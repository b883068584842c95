package com.calbetor.sdk.core.mix.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;

/**
 * Events of one banner platform adapter, handed to the banner controller.
 */
public interface BannerCallback {

    void onReceive(String platform);

    void onExposure(String platform);

    void onClick(String platform);

    void onClose();

    void onError(AdError adError, String platform);

    /**
     * Unlike onError, this carries no error or platform.
     */
    void onRenderFailed();

    void onTimeout();

}
