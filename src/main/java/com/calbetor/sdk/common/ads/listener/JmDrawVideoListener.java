package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.proxy.IDrawVideoAd;

/**
 * Draw (feed) video callbacks.
 */
public interface JmDrawVideoListener {
    void onRequestSuccess(JMView view, IDrawVideoAd drawVideoAd);

    void onRenderSuccess();

    void onDisplayAd();

    void onClickAd();

    void onAdError(AdError adError);

    void onVideoLoad();

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    /**
     * cache and play are two positions in the same video: how far it is cached and how far it is
     * played.
     */
    void onProgressUpdate(long cache, long play);

    void onVideoAdComplete();

    /**
     * Separate from onAdError, which reports failures outside playback.
     */
    void onPlayError(AdError adError);

    void onClickRetry();
}
