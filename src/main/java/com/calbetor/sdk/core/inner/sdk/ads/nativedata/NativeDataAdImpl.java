package com.calbetor.sdk.core.inner.sdk.ads.nativedata;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.NativeAdEntity;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍：native广告的实体类
 */
public final class NativeDataAdImpl implements IJMNativeDataAd {

    /**
     * Must be set before the loader Runnable runs, since it stores the parsed list here.
     */
    public JmAdSlot adSlot = null;

    public AdCallbacks.NativeDataLoadListener nativeListener = null;

    List<NativeAdEntity> nativeAds;

    public NativeDataAdImpl() {
        // Filled only by the loader Runnable, which adds at most one entry per run.
        this.nativeAds = new ArrayList<>();

        this.nativeAds.clear();
    }

    @Override
    public List<NativeAdEntity> getNativeDataAd() {
        // Returns the live list, not a copy.
        return nativeAds;
    }

}
