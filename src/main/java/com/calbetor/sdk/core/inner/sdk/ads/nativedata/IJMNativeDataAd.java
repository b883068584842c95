package com.calbetor.sdk.core.inner.sdk.ads.nativedata;

import com.calbetor.sdk.common.ads.biz.NativeAdEntity;

import java.util.List;

/**
 * Loaded native data ads.
 */
public interface IJMNativeDataAd {
    /**
     * The native data ads of one load, in response order.
     */
    List<NativeAdEntity> getNativeDataAd();
}
