package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.proxy.IInsertAd;

/**
 * Interstitial callbacks.
 */
public interface JmInsertListener {
    /**
     * Receives the interstitial the game then shows.
     */
    void onRequestSuccess(IInsertAd insertAd);

    void onDisplayAd();

    void onClickAd();

    void onCloseAd();

    void onAdError(AdError adError);
}
