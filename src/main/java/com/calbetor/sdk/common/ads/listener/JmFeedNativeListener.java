package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.biz.IJMFeedAd;

import java.util.List;

/**
 * Feed native callbacks.
 */
public interface JmFeedNativeListener {
    /**
     * Every feed ad of one load arrives together in a single list.
     */
    void loadFeedNativeAd(List<IJMFeedAd> feedAds);

    void onAdError(AdError adError);
}
