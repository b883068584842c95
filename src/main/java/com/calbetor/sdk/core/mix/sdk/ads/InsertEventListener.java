package com.calbetor.sdk.core.mix.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;

/**
 * Events of one interstitial platform adapter, handed to the interstitial controller.
 */
public interface InsertEventListener {

    void onReceive(String platform);

    void onExposure(String platform);

    void onClick(String platform);

    /**
     * Here onClose names the platform, unlike the banner and splash callbacks.
     */
    void onClose(String platform);

    void onError(AdError adError, String platform);

}
