package com.calbetor.sdk.core.mix.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;

/**
 * Events of one full-screen video platform adapter, handed to the full-screen video ad.
 */
public interface InsertVideoEventListener {

    /**
     * onAdLoaded names no platform; onVideoCached names the platform whose video is ready.
     */
    void onAdLoaded();

    void onVideoCached(String platform);

    void onExposure(String platform);

    void onClick(String platform);

    void onClose();

    void onError(AdError adError, String platform);

    void onVideoStart();

    void onVideoComplete();

}
