package com.calbetor.sdk.core.mix.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;

/**
 * Events of one splash platform adapter; every event except onClose names the platform.
 */
public interface SplashCallback {

    void onClick(String platform);

    void onClose();

    void onError(AdError adError, String platform);

    void onExposure(String platform);

    void onReceive(String platform);

}
