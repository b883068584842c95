package com.calbetor.sdk.common.proxy;

/**
 * A loaded interstitial.
 */
public interface IInsertAd {
    /**
     * Shows the interstitial once loading has succeeded.
     */
    void show();

    void destroy();
}
