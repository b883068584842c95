package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import com.calbetor.sdk.common.ads.AdError;

/**
 * Events of a native express ad view.
 */
public interface NativeRenderListener {
    /**
     * Rendering outcome, reported apart from display, click and close events.
     */
    void onRenderSuccess();

    void onRenderFail();

    void onDisplayAd();

    void onClickAd();

    void onCloseAd();

    void onAdError(AdError adError);
}
