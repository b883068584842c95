package com.calbetor.sdk.core.inner.sdk.ads.nativead;

/**
 * One native express item: the ad type of the response and its view.
 */
public final class AdItem {
    /**
     * Holds the response's ad_type, e.g. a value in 160..260 for native express.
     */
    public String adType;
    public NativeExpressAdView adView;
}
