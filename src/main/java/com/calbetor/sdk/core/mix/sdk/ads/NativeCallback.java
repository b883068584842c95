package com.calbetor.sdk.core.mix.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;

/**
 * Events of one native express platform adapter, handed to the native ad.
 */
public interface NativeCallback {

    void onAdLoaded(JMView view, String platform);

    void onRenderSuccess(JMView view, String platform);

    /**
     * Gets the view that failed, but no platform or error.
     */
    void onRenderFailed(JMView view);

    void onExposure(String platform);

    void onClick(String platform);

    void onClose();

    void onError(AdError adError, String platform);

}
