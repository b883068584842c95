package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.proxy.IInsertVideoAd;

/**
 * Interstitial video callbacks.
 */
public interface JmInsertVideoListener {
    void onAdReceive();

    /**
     * The ad object is handed over only here, once the video is cached. onAdReceive carries
     * nothing.
     */
    void onVideoCached(IInsertVideoAd insertVideoAd);

    void onDisplayAd();

    void onAdVideoStartPlay();

    void onVideoComplete();

    void onClickAd();

    void onCloseAd();

    void onAdError(AdError adError);
}
