package com.calbetor.sdk.common.proxy;

/**
 * A loaded draw (feed) video ad.
 */
public interface IDrawVideoAd {
    /**
     * Releases the loaded draw video ad.
     */
    void destroy();
}
