package com.calbetor.sdk.core.inner.sdk.ads.draw;

/**
 * A loaded draw-video ad: its view, and render() to fill and start it.
 */
public interface AdRenderer {
    /**
     * Call after the ad has loaded; it fills and starts getAdView().
     */
    void render();

    DrawVideoExpressAdView getAdView();
}
