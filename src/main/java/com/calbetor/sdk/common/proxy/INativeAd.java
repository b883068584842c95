package com.calbetor.sdk.common.proxy;

import com.calbetor.sdk.common.ads.JMView;

/**
 * A loaded native express ad: render it, then add its view.
 */
public interface INativeAd {
    /**
     * Add this view only after render has been called.
     */
    JMView getAdView();

    void render();

    void destroy();
}
