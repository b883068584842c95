package com.calbetor.sdk.core.inner.sdk.ads.draw;

import com.calbetor.sdk.common.ads.AdError;

/**
 * Events of a draw-video ad view.
 */
public interface DrawVideoListener {
    void onDataReady();

    void onRenderFailed(AdError adError);

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    /**
     * Called repeatedly during playback with the current position and the total length.
     */
    void onProgressUpdate(long current, long duration);

    void onVideoAdComplete();

    void onDisplayAd();

    void onClickAd();

    void onCloseAd();

    void onAdError(AdError adError);
}
