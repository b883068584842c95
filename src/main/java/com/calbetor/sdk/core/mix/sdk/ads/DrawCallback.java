package com.calbetor.sdk.core.mix.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;

/**
 * Events of one draw-video platform adapter, handed to the draw-video controller.
 */
public interface DrawCallback {

    /**
     * Load, exposure, click and error name the platform so the controller can attribute each
     * event.
     */
    void onAdLoaded(JMView view, String platform);

    void onExposure(String platform);

    void onClick(String platform);

    void onError(AdError adError, String platform);

    void onRenderSuccess();

    void onRenderFailed(AdError adError);

    void onVideoLoad();

    void onVideoStart();

    void onVideoPause();

    void onVideoProgress(long current, long duration);

    void onVideoComplete();

    void onClickRetry();

}
