package com.calbetor.sdk.common.proxy;

/**
 * A loaded banner, handed to JmBannerListener.onRequestSuccess.
 */
public interface IBannerAd {
    /**
     * Releases the banner; the host calls it when done with the ad.
     */
    void destroy();
}
