package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.biz.NativeAdEntity;

/**
 * Native data (no view) callbacks.
 */
public interface JmNativeDataListener {
    /**
     * Carries one ad only: the list's ad_type together with a single creative.
     */
    void loadNativeDataAd(NativeAdEntity nativeAdEntity);

    void onAdError(AdError adError);
}
