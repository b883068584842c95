package com.calbetor.sdk.core.inner.sdk.ads.nativedata;

import com.calbetor.sdk.common.ads.biz.IJMFeedAd;

import java.util.List;

/**
 * Loaded feed ads.
 */
public interface IJMFeedNativeAd {
    /**
     * The feed ads of one load, in response order.
     */
    List<IJMFeedAd> getJMFeedAd();
}
