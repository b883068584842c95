package com.calbetor.sdk.core.inner.sdk.ads.nativedata;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.IJMFeedAd;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍：native广告的实体类
 */
public final class FeedNativeAdImpl implements IJMFeedNativeAd {


    /**
     * The loader Runnable reads this slot's AdListEntity target and isAutoPlay flag, so it must be
     * set before the load runs.
     */
    public JmAdSlot adSlot = null;

    public AdCallbacks.FeedNativeLoadListener adListener = null;

    List<IJMFeedAd> feedAds;

    public FeedNativeAdImpl() {
        // The list starts empty and is filled only by the loader Runnable; callers get this same
        // mutable list, not a copy.
        feedAds = new ArrayList<>();
        feedAds.clear();
    }


    @Override
    public final List<IJMFeedAd> getJMFeedAd() {
        // Returns the live list, so entries added later by the loader appear here.
        return feedAds;
    }
}
